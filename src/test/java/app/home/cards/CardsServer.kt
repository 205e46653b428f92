package app.home.cards

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.home.main.HomeMainFragment
import app.ui.binding.MainHomeBinding
import com.sun.net.httpserver.HttpServer
import com.zalnevan.calendar.home.HomePageActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Test fixture: answers the operations, base-info and weather requests of the 万年历 tab in the
 * stand-in's envelope and records each request's form; the app reaches it through the
 * calendar.server property.
 */
class CardsServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    var city = "杭州"

    init {
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.contains('=') }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val path = exchange.requestURI.path
            requests += path to form
            val data = when (path) {
                "/api/operations/all" -> OPERATIONS
                "/api/calender/baseinfo" -> "{}"
                "/api/weather/forecast" -> """{"city":{"name":"$city"},"weather":{"condition":"小雨","condition_id":"6",
                    "time":0,"temp_day":"20","temp_night":"12"},"url":"http://weather.example/forecast"}"""
                else -> null
            }
            val body = """{"code":0,"msg":"ok","data":$data}""".toByteArray()
            exchange.sendResponseHeaders(if (data == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            exchange.close()
        }
        server.start()
        System.setProperty("calendar.server", "http://127.0.0.1:${server.address.port}")
    }

    fun form(path: String) = requests.lastOrNull { it.first == path }?.second

    fun stop() = server.stop(0)

    companion object {
        private fun op(id: Int, category: String, name: String) =
            """{"id":"$id","type":"web","category":"$category","code":"c$id","name":"$name","desc":"$name 说明",
                "icon_url":"","url":"http://tools.example/$id","start":0,"end":4102444800}"""

        val OPERATIONS = """{"ads":{"version":"a1","operations":[${op(1, "yiji_tip", "择吉日")}]},
            "tools":{"version":"t1","operations":[${op(2, "tools_hot", "万年历查询")},${op(3, "tools_hot", "节气")},
            ${op(4, "tools_hot", "不显示")},${op(5, "tools_common", "周公解梦")},${op(6, "tools_common", "生肖")},
            ${op(7, "tools_cesuan", "八字测算")},${op(8, "other", "其他")}]}}"""

        fun launchHome(): HomePageActivity = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

        fun home(activity: HomePageActivity): MainHomeBinding =
            activity.supportFragmentManager.fragments.filterIsInstance<HomeMainFragment>().first().getBinding()

        /** The class name of the next activity the app started. */
        fun nextStarted(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

        /** Runs what is due on the main thread, moving the clock on by [millis]. */
        fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

        fun waitFor(what: String, condition: () -> Boolean) {
            repeat(200) {
                idle()
                if (condition()) return
                Thread.sleep(25)
            }
            throw AssertionError("timed out waiting for $what")
        }

        inline fun <reified T : View> View.find(): T = findAll(this, T::class.java).first()

        fun <T : View> findAll(view: View, type: Class<T>): List<T> {
            val found = mutableListOf<T>()
            if (type.isInstance(view)) found += type.cast(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) found += findAll(view.getChildAt(i), type)
            return found
        }
    }
}
