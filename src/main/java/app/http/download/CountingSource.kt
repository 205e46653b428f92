/*
 * Wraps an Okio source and keeps a running total of the bytes read through it.
 */
package app.http.download

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * 拦截源数据信息进行监听
 */
internal class CountingSource(delegate: Source) : ForwardingSource(delegate) {
    var bytesRead: Long = 0

    override fun read(sink: Buffer, byteCount: Long): Long {
        return delegate.read(sink, byteCount).also {
            // -1 marks end of stream and is not counted.
            if (it != -1L) {
                bytesRead += it
            }
        }
    }
}
