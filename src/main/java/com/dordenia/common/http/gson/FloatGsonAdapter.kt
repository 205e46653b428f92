/*
 * Parses the trimmed JSON text as a Float; unparseable text reads as 0f.
 */
package com.dordenia.common.http.gson

class FloatGsonAdapter : LenientNumberAdapter<Float>(0f) {
    override fun parse(text: String): Float = text.toFloat()
}
