package app.stat

import android.app.Activity
import android.os.Looper
import app.settings.Prefs
import app.stat.device.DeviceReadyListener
import app.stat.device.StatDeviceManager
import app.stat.queue.CachedEventLoader
import app.stat.queue.StatQueueHolder
import app.stat.random.SeedHolder
import com.zalnevan.statistic.data.JBStatisticDatabase
import com.zalnevan.statistic.event.JBStatisticEvent
import com.zalnevan.statistic.init.JBStatisticInit
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    private lateinit var server: StatServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = StatServer()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the app's singletons outlive a test: start each one from a fresh state
        onStatThread { JBStatisticDatabase.getInstance().clearAllTables() }
        StatQueueHolder.QUEUE.pending.clear()
        StatDeviceManager.listeners.clear()
        StatDeviceManager.registering = false
        SeedHolder.lastActiveTime = 0
        Prefs.putString("sp_jb_device_id_key", "dev-stored")
        Prefs.putLong("sp_active_record_time_key", 0)
        Prefs.put("sp_active_event_count_key", 0)
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : Any> onStatThread(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.single()).blockingGet()

    private fun storedEvents(): List<JBStatisticEvent> =
        onStatThread { JBStatisticDatabase.getInstance().eventDao().findBetween(0, Long.MAX_VALUE) }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun resume() {
        JBStatisticInit.onActivityResumed(activity)
        onStatThread { true }
    }

    @Test
    fun registrationStoresTheIssuedIdAndRunsTheWaitingListeners() {
        Prefs.remove("sp_jb_device_id_key")
        val results = CopyOnWriteArrayList<Boolean>()
        val listener = object : DeviceReadyListener {
            override fun onDeviceReady(ready: Boolean) { results += ready }
        }
        StatDeviceManager.registerDevice(listener)
        StatDeviceManager.registerDevice(listener)
        waitFor("both listeners") { results.size == 2 }
        assertEquals(listOf(true, true), results)
        assertEquals(1, server.registrations.size)
        assertEquals("dev-1", StatDeviceManager.deviceId)
        assertEquals(setOf("imei", "oaid", "cid"), server.registrations[0].keys)
    }

    @Test
    fun registrationIsSkippedWhenAnIdIsStored() {
        val results = CopyOnWriteArrayList<Boolean>()
        StatDeviceManager.registerDevice(object : DeviceReadyListener {
            override fun onDeviceReady(ready: Boolean) { results += ready }
        })
        waitFor("the listener") { results.isNotEmpty() }
        assertEquals(listOf(true), results)
        assertTrue(server.registrations.isEmpty())
    }

    @Test
    fun anActiveEventOnResumeIsReportedAndItsRowDeleted() {
        resume()
        waitFor("the report") { server.reports.size == 1 }
        val report = server.reports[0]
        assertEquals("active", report["event"])
        assertEquals("dev-stored", report["device_id"])
        assertTrue(report["event_time"]!!.toLong() > 1_600_000_000)
        waitFor("the row deleted") { storedEvents().isEmpty() }
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
    }

    @Test
    fun aSecondResumeWithinTenSecondsSendsNone() {
        resume()
        waitFor("the first event reported and deleted") { server.reports.size == 1 && storedEvents().isEmpty() }
        resume()
        assertTrue(storedEvents().isEmpty())
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
        SeedHolder.lastActiveTime -= 10_001
        resume()
        waitFor("the report after ten seconds") { server.reports.size == 2 }
    }

    @Test
    fun atMostFiftyEventsADay() {
        Prefs.putLong("sp_active_record_time_key", System.currentTimeMillis())
        Prefs.put("sp_active_event_count_key", 50)
        resume()
        assertTrue(storedEvents().isEmpty())
        assertEquals(50, Prefs.getInt("sp_active_event_count_key", 0))
        // a new day starts the count again
        Prefs.putLong("sp_active_record_time_key", System.currentTimeMillis() - 24 * 3600 * 1000L)
        resume()
        waitFor("the report on a new day") { server.reports.size == 1 }
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
    }

    @Test
    fun aFailedReportStaysStoredAndTheFlushSendsIt() {
        server.failing = true
        resume()
        waitFor("the failed report") { server.attempts == 1 }
        assertEquals(1, storedEvents().size)
        assertTrue(server.reports.isEmpty())

        server.failing = false
        StatDeviceManager.registerDevice(CachedEventLoader())
        waitFor("the flushed report") { server.reports.size == 1 }
        waitFor("the row deleted") { storedEvents().isEmpty() }
    }
}
