package app.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the system property `calendar.server` names a server (e.g. http://127.0.0.1:18080), every
 * request goes there instead: scheme, host and port are replaced, path and query are kept, and the
 * host the code named travels in the `X-Original-Host` header. Without the property the request
 * keeps its URL.
 */
class ServerRedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The property is read on every request. A value that does not parse as an http or https
        // URL counts as unset.
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder()
            .scheme(server.scheme)
            .host(server.host)
            .port(server.port)
            .build()
        // header() replaces any X-Original-Host already on the request instead of adding a second
        // one.
        return chain.proceed(
            request.newBuilder()
                .url(url)
                .header(ORIGINAL_HOST_HEADER, request.url.host)
                .build()
        )
    }

    companion object {
        const val SERVER_PROPERTY = "calendar.server"
        const val ORIGINAL_HOST_HEADER = "X-Original-Host"
    }
}
