/*
 * OkHttp interceptor that swaps each response body for a ProgressResponseBody so that bytes read
 * can be counted, while status and headers pass through unchanged.
 */
package app.http.download

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 拦截请求获取进度回调
 */
class ResponseWrapInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse: Response = chain.proceed(chain.request())
        val originalBody: ResponseBody? = originalResponse.body
        // A response without a body keeps a null body.
        val progressBody = if (originalBody != null) ProgressResponseBody(originalBody) else null
        // 复制原响应,仅替换响应体
        return originalResponse.newBuilder()
                .body(progressBody)
                .build()
    }
}
