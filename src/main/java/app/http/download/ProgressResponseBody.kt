package app.http.download

import d.u.s
import h.c0
import h.k0
import i.h_2

/**
 * 包装返回报文,通过 CountingSource 统计已读取的字节数
 */
class ProgressResponseBody(private val delegate: k0) : k0() {

    /**
     * Cached so repeated c() calls share one counting source and its byte count.
     */
    private var bufferedSource: h_2? = null

    override fun b(): c0? = delegate.b()

    /**
     * Length comes from the wrapped body; counting does not change it.
     */
    override fun a(): Long = delegate.a()

    override fun c(): h_2 {
        var tempSource = bufferedSource
        if (tempSource == null) {
            tempSource = s.j(CountingSource(delegate.c()))
            bufferedSource = tempSource
        }

        return tempSource
    }

}
