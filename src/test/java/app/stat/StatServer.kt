package app.stat

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Test fixture: device registration and event report in the stand-in's envelope; it keeps the
 * forms it received. The app reaches it through the calendar.server property.
 */
class StatServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val registrations = CopyOnWriteArrayList<Map<String, String>>()
    val reports = CopyOnWriteArrayList<Map<String, String>>()

    @Volatile
    var failing = false

    @Volatile
    var attempts = 0

    init {
        server.createContext("/api/device/register") { exchange ->
            registrations += form(exchange)
            send(exchange, 200, """{"code":0,"msg":"ok","data":{"device_id":"dev-${registrations.size}","is_new":1}}""")
        }
        server.createContext("/api/event/report") { exchange ->
            val form = form(exchange)
            attempts++
            if (failing) {
                send(exchange, 500, """{"code":500,"msg":"unavailable"}""")
            } else {
                reports += form
                send(exchange, 200, """{"code":0,"msg":"ok","data":{"status":1}}""")
            }
        }
        server.start()
        System.setProperty("calendar.server", "http://127.0.0.1:${server.address.port}")
    }

    private fun form(exchange: HttpExchange): Map<String, String> =
        String(exchange.requestBody.readBytes()).split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    fun stop() = server.stop(0)
}
