package app.http.download

import i.b0
import i.e_2
import i.l

/**
 * 拦截源数据信息进行监听
 */
internal class CountingSource(private val delegate: b0) : l(delegate) {
    /**
     * Running total of bytes read; it only grows.
     */
    var bytesRead: Long = 0

    override fun e(sink: e_2, byteCount: Long): Long {
        return a.e(sink, byteCount).also {
            // -1 marks end of stream and must not be subtracted from the count.
            if (it != -1L) {
                bytesRead += it
            }
        }
    }
}
