package app.feedback

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Test fixture: the feedback endpoints (list, mine, create, images) in the stand-in's envelope,
 * three comments a page, newest first; "mine" keys on the cid header. The app reaches it through
 * the calendar.server property.
 */
class FeedbackServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    val comments = mutableListOf<Map<String, Any?>>()
    val pagesAsked = mutableListOf<Int>()
    val created = mutableListOf<Map<String, String>>()
    var uploads = 0

    init {
        comments += comment("c2", "second-device", "日历很好用，希望增加节气提醒", listOf("http://img.example/a.jpg"), "谢谢建议，已经在做了")
        comments += comment("c1", "other-device", "黄历页面有时加载慢", emptyList(), null)
        comments += comment("c0", "other-device", "希望支持桌面小部件", emptyList(), null)
        comments += comment("cx", "other-device", "第二页的留言", emptyList(), null)
        server.createContext("/api/comment/list") { send(it, page(it, null)) }
        server.createContext("/api/comment/mine") { send(it, page(it, it.requestHeaders.getFirst("cid") ?: "")) }
        server.createContext("/api/comment/create") { exchange ->
            val form = form(exchange)
            created += form
            val c = comment("n${created.size}", exchange.requestHeaders.getFirst("cid") ?: "", form["content"] ?: "",
                (form["images"] ?: "").split(",").filter { it.isNotEmpty() }.map { "http://img.example/$it.jpg" }, null)
            synchronized(comments) { comments.add(0, c) }
            send(exchange, mapOf("comment" to c))
        }
        server.createContext("/api/comment/images") { exchange ->
            val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
            check(body.contains("name=\"image\"")) { "no image part" }
            uploads++
            send(exchange, mapOf("id" to "img-$uploads", "cloud_path" to "http://img.example/img-$uploads.jpg"))
        }
        server.start()
        System.setProperty("calendar.server", "http://127.0.0.1:${server.address.port}")
    }

    private fun comment(id: String, cid: String, content: String, images: List<String>, reply: String?) = mapOf(
        "id" to id, "cid" to cid, "nickname" to "用户", "content" to content,
        "images" to images.map { mapOf("thumbnail" to it, "url" to it) },
        "reply" to reply?.let { mapOf("id" to "r$id", "comment_id" to id, "replier_name" to "客服", "content" to it, "created_at" to 1700000100) },
        "created_at" to 1700000000
    )

    private fun form(exchange: HttpExchange): Map<String, String> =
        String(exchange.requestBody.readBytes()).split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun page(exchange: HttpExchange, cid: String?): Map<String, Any?> {
        val page = form(exchange)["page"]!!.toInt()
        pagesAsked += page
        val all = synchronized(comments) { comments.filter { cid == null || it["cid"] == cid } }
        return mapOf("comments" to all.drop((page - 1) * 3).take(3))
    }

    private fun send(exchange: HttpExchange, data: Any) {
        val body = gson.toJson(mapOf("code" to 0, "msg" to "ok", "data" to data)).toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    fun stop() = server.stop(0)
}
