/*
 * Runs the rest of the interceptor chain and rethrows any exception from it as an IOException
 * carrying that exception's message and its cause.
 */
package net.alveto

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class IoErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            return chain.proceed(request)
        } catch (e: Exception) {
            throw IOException(e.message, e.cause)
        }
    }
}
