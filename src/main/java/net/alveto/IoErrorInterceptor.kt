package net.alveto

import h.b0
import h.j0
import java.io.IOException

class IoErrorInterceptor : b0 {
    override fun intercept(chain: b0.a): j0 {
        try {
            val request = chain.S()
            return chain.a(request)
        } catch (e: Exception) {
            throw IOException(e.message, e.cause)
        }
    }
}
