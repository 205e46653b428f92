package app.http.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

/**
 * 包装返回报文,通过 CountingSource 统计已读取的字节数
 */
class ProgressResponseBody(private val delegate: ResponseBody) : ResponseBody() {

    /**
     * Cached so repeated source() calls share one counting source and its byte count.
     */
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = delegate.contentType()

    /**
     * Length comes from the wrapped body; counting does not change it.
     */
    override fun contentLength(): Long = delegate.contentLength()

    override fun source(): BufferedSource {
        var tempSource = bufferedSource
        if (tempSource == null) {
            tempSource = CountingSource(delegate.source()).buffer()
            bufferedSource = tempSource
        }

        return tempSource
    }

}
