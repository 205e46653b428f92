package app.about

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest

/**
 * Test fixture: answers the update check (POST /api/apk/check-upgrade, the stand-in's envelope) and
 * serves the APK it names; the app reaches it through the calendar.server property.
 */
class UpdateServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val apk = ByteArray(64 * 1024) { (it % 251).toByte() }
    var md5: String = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
    var versionCode = "2"
    var failing = false

    @Volatile
    var checks = 0

    @Volatile
    var downloads = 0

    init {
        server.createContext("/api/apk/check-upgrade") { exchange ->
            checks++
            val body = """{"code":0,"msg":"ok","data":{"open":1,"update_flag":1,"force_update":0,
                "url":"http://update-server.example/apk/calendar.apk","md5":"$md5","size":${apk.size},
                "content":"修复问题","version_code":"$versionCode","version_name":"2.0.0"}}"""
            send(exchange, if (failing) 503 else 200, body.toByteArray())
        }
        server.createContext("/apk/") { exchange ->
            downloads++
            // in slices, so the download takes long enough to show its progress
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { out ->
                for (slice in apk.indices step 8192) {
                    out.write(apk, slice, minOf(8192, apk.size - slice))
                    out.flush()
                    Thread.sleep(40)
                }
            }
            exchange.close()
        }
        server.start()
        System.setProperty("calendar.server", "http://127.0.0.1:${server.address.port}")
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.requestBody.readBytes()
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    fun stop() = server.stop(0)
}
