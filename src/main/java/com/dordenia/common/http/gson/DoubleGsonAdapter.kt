/*
 * Parses the trimmed JSON text as a Double; unparseable text reads as 0.0.
 */
package com.dordenia.common.http.gson

class DoubleGsonAdapter : LenientNumberAdapter<Double>(0.0) {
    override fun parse(text: String): Double = text.toDouble()
}
