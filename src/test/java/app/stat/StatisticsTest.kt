/*
 * Tests the statistics pipeline against the StandIn server. It covers device registration through
 * StatDeviceManager, active events recorded on resume through JBStatisticInit, their storage in
 * JBStatisticDatabase, and their upload to the report endpoint. setUp resets the shared
 * singletons, stores an Android ID so the server will register the device, registers it, and keeps
 * the issued id. Database reads go through onStatThread on RxJava's single scheduler. Tests cover
 * listener sharing, skipping registration when an id is stored, the ten-second and fifty-a-day
 * limits, and the resend of a refused report.
 */
package app.stat

import testing.StandIn
import testing.freshPrefs
import testing.waitFor
import android.app.Activity
import android.provider.Settings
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
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    private lateinit var standIn: StandIn
    private lateinit var activity: Activity
    /** The id the stand-in issued to this device in setUp. */
    private lateinit var registeredId: String

    @Before
    fun setUp() {
        freshPrefs()
        standIn = StandIn()
        // a fresh server time, so requests do not start a sync of their own
        Prefs.putLong("common_server_time_saved_in_local_key", System.currentTimeMillis())
        Prefs.putLong("common_last_get_server_time_success_key", System.currentTimeMillis())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the app's singletons outlive a test: start each one from a fresh state
        onStatThread { JBStatisticDatabase.getInstance().clearAllTables() }
        StatQueueHolder.QUEUE.pending.clear()
        StatDeviceManager.listeners.clear()
        // Reset together with the listeners so registerDevice starts from an idle state.
        StatDeviceManager.registering = false
        // Zero puts the next resume outside the ten-second window.
        SeedHolder.lastActiveTime = 0
        Prefs.putLong("sp_active_record_time_key", 0)
        Prefs.put("sp_active_event_count_key", 0)
        // the stand-in registers a device only with a cid or imei, and takes reports only from devices it registered
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "this-device")
        // Without a stored id, registerDevice must contact the server.
        Prefs.remove("sp_jb_device_id_key")
        val ready = CopyOnWriteArrayList<Boolean>()
        StatDeviceManager.registerDevice(object : DeviceReadyListener {
            override fun onDeviceReady(ready0: Boolean) { ready += ready0 }
        })
        // Listeners run asynchronously, hence the thread-safe list and the wait.
        waitFor("the registration") { ready.isNotEmpty() }
        registeredId = StatDeviceManager.deviceId!!
    }

    @After
    fun tearDown() = standIn.stop()

    /**
     * Runs block on RxJava's single scheduler and blocks until it returns; the T : Any bound suits
     * Single, which cannot emit null.
     */
    private fun <T : Any> onStatThread(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.single()).blockingGet()

    private fun storedEvents(): List<JBStatisticEvent> =
        onStatThread { JBStatisticDatabase.getInstance().eventDao().findBetween(0, Long.MAX_VALUE) }

    private fun registrations() = standIn.requests("/api/device/register")
    private fun reports() = standIn.requests("/api/event/report")

    private fun resume() {
        JBStatisticInit.onActivityResumed(activity)
        // A no-op there, returning only after everything queued on that scheduler before it has
        // run.
        onStatThread { true }
    }

    @Test
    fun registrationStoresTheIssuedIdAndRunsTheWaitingListeners() {
        // Issued ids are dev followed by digits.
        assertTrue(registeredId, registeredId.matches(Regex("dev\\d+")))
        Prefs.remove("sp_jb_device_id_key")
        val results = CopyOnWriteArrayList<Boolean>()
        val listener = object : DeviceReadyListener {
            override fun onDeviceReady(ready: Boolean) { results += ready }
        }
        // Registered twice in a row; the count below shows both calls share one request.
        StatDeviceManager.registerDevice(listener)
        StatDeviceManager.registerDevice(listener)
        waitFor("both listeners") { results.size == 2 }
        assertEquals(listOf(true, true), results)
        assertEquals(2, registrations()) // setUp's and one for both listeners
        // the stand-in issues the same id again to the same device (cid and imei sent)
        assertEquals(registeredId, StatDeviceManager.deviceId)
    }

    @Test
    fun registrationIsSkippedWhenAnIdIsStored() {
        val results = CopyOnWriteArrayList<Boolean>()
        StatDeviceManager.registerDevice(object : DeviceReadyListener {
            override fun onDeviceReady(ready: Boolean) { results += ready }
        })
        waitFor("the listener") { results.isNotEmpty() }
        assertEquals(listOf(true), results)
        assertEquals(1, registrations()) // only setUp's
    }

    @Test
    fun anActiveEventOnResumeIsReportedAndItsRowDeleted() {
        resume()
        waitFor("the report") { reports() == 1 }
        // the row is deleted only when the stand-in took the report (code 0: a known device_id and an event)
        waitFor("the row deleted") { storedEvents().isEmpty() }
        // The first active event of the day sets the count to 1.
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
    }

    @Test
    fun aSecondResumeWithinTenSecondsSendsNone() {
        resume()
        waitFor("the first event reported and deleted") { reports() == 1 && storedEvents().isEmpty() }
        resume()
        // Checked at once: a resume within ten seconds stores nothing and leaves the count at 1.
        assertTrue(storedEvents().isEmpty())
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
        // Moves the last active time back just past 10 000 ms so the next resume counts again.
        SeedHolder.lastActiveTime -= 10_001
        resume()
        waitFor("the report after ten seconds") { reports() == 2 }
    }

    @Test
    fun atMostFiftyEventsADay() {
        Prefs.putLong("sp_active_record_time_key", System.currentTimeMillis())
        // Today's count is already 50, so the resume must store nothing.
        Prefs.put("sp_active_event_count_key", 50)
        resume()
        assertTrue(storedEvents().isEmpty())
        assertEquals(50, Prefs.getInt("sp_active_event_count_key", 0))
        // a new day starts the count again
        Prefs.putLong("sp_active_record_time_key", System.currentTimeMillis() - 24 * 3600 * 1000L)
        resume()
        waitFor("the report on a new day") { reports() == 1 }
        // The count restarts, and this event makes it 1.
        assertEquals(1, Prefs.getInt("sp_active_event_count_key", 0))
    }

    @Test
    fun aFailedReportStaysStoredAndTheFlushSendsIt() {
        // the stand-in refuses reports from a device it did not register
        Prefs.putString("sp_jb_device_id_key", "dev-unregistered")
        resume()
        waitFor("the refused report") { reports() == 1 }
        // The refused event is still in the database.
        assertEquals(1, storedEvents().size)

        Prefs.putString("sp_jb_device_id_key", registeredId)
        // A CachedEventLoader as listener sends the stored events once the device is ready; with
        // an id stored, no new registration is made.
        StatDeviceManager.registerDevice(CachedEventLoader())
        waitFor("the flushed report") { reports() == 2 }
        waitFor("the row deleted") { storedEvents().isEmpty() }
    }
}
