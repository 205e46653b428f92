package app.fortune

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Calendar

/**
 * Test fixture: answers POST /api/fortune/tell in the stand-in's envelope, with scores derived from
 * the birthday; the app reaches it through the calendar.server property.
 */
class FortuneServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Volatile
    var requests = 0

    @Volatile
    var failing = false

    init {
        server.createContext("/api/fortune/tell") { exchange ->
            requests++
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val birthday = URLDecoder.decode(form.substringAfter("birthday=", "").substringBefore('&'), "UTF-8")
            val body = (if (failing) "" else reply(birthday)).toByteArray()
            exchange.sendResponseHeaders(if (failing) 503 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
            exchange.close()
        }
        server.start()
        System.setProperty("calendar.server", "http://127.0.0.1:${server.address.port}")
    }

    fun stop() = server.stop(0)

    companion object {
        fun score(birthday: String, offset: Int) = 40 + Math.floorMod(birthday.hashCode() + offset * 7, 60)

        private fun day(birthday: String, offset: Int, time: Long) = """{"score":${score(birthday, offset)},
            "career":80,"health":60,"love":40,"money":100,"color":"红色","number":"${offset + 3}",
            "lucky_item":"玉佩","lucky_week_day":"周三","lucky_level":"吉","presummary":"$birthday 运势平稳","day":$time}"""

        fun reply(birthday: String): String {
            val start = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis / 1000
            val days = (0 until 15).joinToString(",") { """{"score":${score(birthday, it)},"day":${start + it * 86400L}}""" }
            return """{"code":0,"msg":"ok","data":{"today":${day(birthday, 0, start)},
                "tomorrow":${day(birthday, 1, start + 86400)},"days":[$days]}}"""
        }
    }
}
