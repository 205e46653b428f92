package app.home.cards

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.home.main.HomeMainFragment
import app.ui.binding.MainHomeBinding
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnevan.calendar.home.HomePageActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.io.File
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The project's stand-in server (stubs.server.StandInServer) for the 万年历 tab's tests: started on a
 * free port and named by the calendar.server property. The form of each request is read from the
 * stand-in's own log line ("[stand-in] METHOD host/path {form} -> note"), captured from System.out.
 */
class StandIn {
    val server: StandInServer = StandInServer.start(0)
    private val log = CopyOnWriteArrayList<String>()
    private val out = System.out

    init {
        System.setOut(object : PrintStream(out, true) {
            override fun println(x: String?) {
                if (x != null && x.startsWith("[stand-in] ")) log += x
                super.println(x)
            }
        })
        System.setProperty("calendar.server", server.baseUrl())
    }

    /** How many requests for [path] the stand-in answered. */
    fun requests(path: String) = server.answered.count { it == path }

    /** The form (and query) of the last request for [path], as the stand-in logged it. */
    fun form(path: String): Map<String, String>? {
        val line = log.lastOrNull { it.contains("$path {") } ?: return null
        val shown = line.substringAfter("$path {").substringBefore("} ")
        return shown.split(", ").filter { it.contains('=') }.associate { it.substringBefore('=') to it.substringAfter('=') }
    }

    fun stop() {
        System.setOut(out)
        System.clearProperty("calendar.server")
        server.stop()
    }

    companion object {
        /** A data file of the stand-in (stubs/data), as it reads it on each request. */
        fun data(name: String): JsonObject =
            JsonParser.parseString(File(System.getProperty("server.data", "stubs/data"), name).readText()).asJsonObject

        /** The names of the operations of that part ("tools" or "ads") and category in operations.json. */
        fun operationNames(part: String, category: String): List<String> =
            data("operations.json").getAsJsonObject(part).getAsJsonArray("operations").map { it.asJsonObject }
                .filter { it["category"].asString == category }.map { it["name"].asString }
    }
}

fun launchHome(): HomePageActivity = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

fun home(activity: HomePageActivity): MainHomeBinding =
    activity.supportFragmentManager.fragments.filterIsInstance<HomeMainFragment>().first().getBinding()

/** The class name of the next activity the app started. */
fun nextStarted(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

/** Runs what is due on the main thread, moving the clock on by [millis]. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun waitFor(what: String, condition: () -> Boolean) {
    repeat(800) {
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
