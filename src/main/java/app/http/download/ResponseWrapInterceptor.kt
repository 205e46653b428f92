package app.http.download

import h.b0
import h.f0
import h.g0
import h.j0
import h.k0
import h.y
import h.z

/**
 * 拦截请求获取进度回调
 */
class ResponseWrapInterceptor : b0 {
    override fun intercept(chain: b0.a): j0 {
        val originalResponse: j0 = chain.a(chain.S())
        val originalBody: k0? = originalResponse.g_3
        // A response without a body passes through with a null body, so no progress is tracked.
        val progressBody = if (originalBody != null) ProgressResponseBody(originalBody) else null
        // 复制原响应,仅替换响应体
        val request: g0? = originalResponse.a_4
        val protocol: f0? = originalResponse.b
        val code: Int = originalResponse.d
        val message: String? = originalResponse.c
        val handshake: y? = originalResponse.e_4
        // Headers are copied into a builder and rebuilt, so the new response owns its own header
        // set.
        val headersBuilder: z.a = originalResponse.f.c()
        val networkResponse: j0? = originalResponse.h
        val cacheResponse: j0? = originalResponse.i
        val priorResponse: j0? = originalResponse.j
        val sentRequestAtMillis: Long = originalResponse.k
        val receivedResponseAtMillis: Long = originalResponse.l
        val exchange: h.o0.g.c_2? = originalResponse.m
        // These checks throw IllegalStateException before construction if the upstream response
        // lacks required fields or has a negative code.
        check(code >= 0) { "code < 0: $code" }
        checkNotNull(request) { "request == null" }
        checkNotNull(protocol) { "protocol == null" }
        checkNotNull(message) { "message == null" }
        // Argument order must match the constructor; swapping code and message breaks the build.
        return j0(
                request,
                protocol,
                message,
                code,
                handshake,
                headersBuilder.c(),
                progressBody,
                networkResponse,
                cacheResponse,
                priorResponse,
                sentRequestAtMillis,
                receivedResponseAtMillis,
                exchange
        )
    }
}
