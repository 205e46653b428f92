/*
 * Reads an Int, truncating decimal text through Double, so "12.7" gives 12.
 */
package com.dordenia.common.http.gson

class IntegerGsonAdapter : LenientNumberAdapter<Int>(0) {
    override fun parse(text: String): Int = text.toIntOrNull() ?: text.toDouble().toInt()
}
