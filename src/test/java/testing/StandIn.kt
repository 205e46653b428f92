package testing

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
import java.time.Duration

/**
 * The project's stand-in server (stubs.server.StandInServer), started on a free port and named by
 * the calendar.server property until [stop]. With [dataDir] it reads its data files from there
 * instead of stubs/data.
 */
class StandIn(dataDir: File? = null) {
    /**
     * Port 0 lets the system pick a free port.
     */
    val server: StandInServer = if (dataDir == null) StandInServer.start(0) else StandInServer.start(0, dataDir)

    init {
        System.setProperty("calendar.server", server.baseUrl())
    }

    /** How many requests for [path] the stand-in answered. */
    fun requests(path: String) = server.answered.count { it == path }

    fun stop() {
        // The property is cleared first, so nothing started afterwards is pointed at a stopped
        // server.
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

/**
 * This throws if the activity holds no HomeMainFragment.
 */
fun home(activity: HomePageActivity): MainHomeBinding =
    activity.supportFragmentManager.fragments.filterIsInstance<HomeMainFragment>().first().getBinding()

/** The class name of the next activity the app started. */
fun nextStarted(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

/** Runs what is due on the main thread, moving the clock on by [millis]. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main thread until [condition] holds, for up to 20 s; a timeout fails with [what] and the [detail]. */
fun waitFor(what: String, detail: (() -> String)? = null, condition: () -> Boolean) {
    // 800 rounds of 25 ms sleep make the 20 s. The sleep gives background threads time to answer
    // between runs of the main thread.
    repeat(800) {
        idle()
        if (condition()) return
        Thread.sleep(25)
    }
    // [detail] is evaluated only on a timeout.
    throw AssertionError("timed out waiting for $what" + (detail?.let { " (${it()})" } ?: ""))
}

/**
 * This throws when nothing matches. The view itself is checked first, then its children
 * depth-first.
 */
inline fun <reified T : View> View.find(): T = findAll(this, T::class.java).first()

fun <T : View> findAll(view: View, type: Class<T>): List<T> {
    val found = mutableListOf<T>()
    if (type.isInstance(view)) found += type.cast(view)
    if (view is ViewGroup) for (i in 0 until view.childCount) found += findAll(view.getChildAt(i), type)
    return found
}
