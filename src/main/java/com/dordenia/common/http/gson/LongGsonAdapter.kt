/*
 * Reads a Long, truncating decimal text through Double, so "12.7" gives 12.
 */
package com.dordenia.common.http.gson

class LongGsonAdapter : LenientNumberAdapter<Long>(0L) {
    override fun parse(text: String): Long = text.toLongOrNull() ?: text.toDouble().toLong()
}
