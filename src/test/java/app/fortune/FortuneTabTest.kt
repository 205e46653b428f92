/*
 * Tests the fortune tab, the personal profile behind it and the trend chart. Most tests host
 * FortuneFragment in a bare FragmentActivity and reach its views through PersonalPanelBinding.
 * Expected fortune values are not fixed in the test: standInFortune calls the server's own
 * Fortune.tell rule for today by reflection and maps the result into the app's FortuneResponse, so
 * checks follow whatever that rule yields. Request counts on the fortune path show when the app
 * fetches and when FortuneRepository's cache answers instead.
 */
package app.fortune

import testing.StandIn
import testing.find
import testing.freshPrefs
import testing.launchHome
import testing.waitFor
import android.graphics.Path
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.settings.PaperDb
import app.settings.Prefs
import app.ui.fragment.fortune.FortuneFragment
import app.ui.fragment.fortune.data.FortuneRepository
import app.ui.fragment.fortune.data.FortuneResponse
import com.google.gson.Gson
import com.zalnevan.calendar.R
import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import com.zalnevan.calendar.home.fortune.widget.FortuneTrendView
import app.calendar.CalendarType
import app.ui.binding.PickerPanelBinding
import app.ui.binding.PersonalPanelBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import profile.PersonalProfile
import profile.PersonalProfileStore
import java.net.ServerSocket
import java.time.LocalDate
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FortuneTabTest {
    private lateinit var standIn: StandIn

    @Before
    fun setUp() {
        freshPrefs()
        standIn = StandIn()
        // Each test starts with no stored profile, so the tab opens on its entry form unless the
        // test saves one.
        PersonalProfileStore.storedProfile = null
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    /**
     * Counts fortune requests that reached the server.
     */
    private fun fetches() = standIn.requests("/api/fortune/tell")

    /** The stand-in's fortune for that birthday today, from its own rule (StandInServer.Fortune.tell). */
    private fun standInFortune(birthday: String): FortuneResponse {
        // Invoking with a null receiver calls tell as a static method. Serialising its result to a
        // Gson tree and back converts the server's object into the app's FortuneResponse by
        // matching JSON field names.
        val tell = Class.forName("stubs.server.StandInServer\$Fortune")
            .getDeclaredMethod("tell", String::class.java, LocalDate::class.java).apply { isAccessible = true }
        return Gson().fromJson(Gson().toJsonTree(tell.invoke(null, birthday, LocalDate.now())), FortuneResponse::class.java)
    }

    private fun openTab(): Pair<ActivityController<FragmentActivity>, PersonalPanelBinding> {
        // setup() resumes the host before the fragment is added.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = FortuneFragment()
        // commitNow adds the fragment synchronously. Idling the main looper then runs the work it
        // posts, so the views are populated before they are bound.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return controller to PersonalPanelBinding.bind(fragment.requireView())
    }

    private fun profile(name: String, year: Int) = PersonalProfile().apply {
        personalName = name
        personalGender = 1
        setBornCalendar(Calendar.getInstance().apply { set(year, 4, 6) })
    }

    /** Job: profile entry with validation, save, and the card's edit button. */
    @Test
    fun profileIsValidatedSavedAndEditable() {
        val (_, tab) = openTab()
        val edit = tab.editView.binding
        assertEquals(View.VISIBLE, tab.editView.visibility)

        // An empty form is refused with a toast, and nothing is stored.
        edit.saveButton.performClick()
        assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast())
        assertNull(PersonalProfileStore.storedProfile)

        Thread.sleep(650) // the save button is debounced
        edit.input.setText("张三")
        // Choosing the female option stores gender 2.
        edit.group.check(R.id.gender_female)
        edit.saveButton.performClick()
        val saved = PersonalProfileStore.storedProfile!!
        assertEquals("张三", saved.personalName)
        assertEquals(2, saved.personalGender)
        // The profile is also persisted in PaperDb under its storage key, not only held in
        // PersonalProfileStore.
        assertEquals("张三", PaperDb.get<PersonalProfile>("personal_profile_storage_key")?.personalName)
        assertEquals(View.VISIBLE, tab.infoView.visibility)
        assertEquals("张三", tab.infoView.findViewById<android.widget.TextView>(R.id.personal_info_name_text).text)

        // The card's edit button returns to the form with the saved name filled in.
        tab.infoView.findViewById<View>(R.id.personal_info_edit_button).performClick()
        assertEquals(View.VISIBLE, tab.editView.visibility)
        assertEquals("张三", edit.input.text.toString())
    }

    /** Job: fetch for the profile's birthday, today/tomorrow and the trend shown; cached 5 minutes. */
    @Test
    fun fortuneIsFetchedShownAndCached() {
        val first = profile("李四", 1990)
        PersonalProfileStore.save(first)
        val (activity, tab) = openTab()
        waitFor("the fortune") { tab.contentContainer.visibility == View.VISIBLE }
        // Opening the tab with a saved profile fetches exactly once.
        assertEquals(1, fetches())
        val expected = standInFortune("1990-05-06")
        val today = tab.extraView.binding
        assertEquals("今日运势", today.titleText.text)
        assertEquals(expected.todayFortune!!.luckyColor, today.luckyColorText.text)
        assertEquals(expected.todayFortune!!.fortuneDesc, today.fortuneDescText.text)
        assertEquals("明日运势", tab.fortuneView.binding.titleText.text)
        assertEquals(expected.tomorrowFortune!!.luckyNumber, tab.fortuneView.binding.luckyNumberText.text)
        val trend = tab.trendView.binding.trendChart
        // Scrolling to the largest value leaves a positive scrollX. The chart is therefore wider
        // than its view, and the scroll is clamped at its end.
        trend.scrollTo(Int.MAX_VALUE, 0)
        assertTrue(trend.scrollX > 0)

        // Within 5 minutes the cache serves a new visit.
        activity.pause().resume()
        Thread.sleep(300)
        assertEquals(1, fetches())
        // After 5 minutes it is stale and the tab fetches again.
        val key = PersonalProfileStore.storageKeyFor("fortune")
        // Backdating the stored timestamp by six minutes pushes it past the five-minute limit, so
        // getCachedFortune returns null.
        Prefs.putLong(key, System.currentTimeMillis() - 6 * 60 * 1000L)
        assertNull(FortuneRepository.getCachedFortune())
        activity.pause().resume()
        waitFor("the second fetch") { fetches() == 2 && FortuneRepository.getCachedFortune() != null }
        assertEquals(2, fetches())

        // Another profile has another key, so its fortune is fetched, not read from the first's cache.
        PersonalProfileStore.save(profile("李四", 1991))
        assertNotEquals(key, PersonalProfileStore.storageKeyFor("fortune"))
        assertNull(FortuneRepository.getCachedFortune())
    }

    /** Job: a tap on the home fortune card opens the fortune tab. */
    @Test
    fun homeFortuneCardOpensFortuneTab() {
        PersonalProfileStore.save(profile("周七", 1992))
        val home = launchHome()
        waitFor("the day fortune card") { home.window.decorView.find<DayFortuneMainView>().isShown }
        // Tapping the card's source line switches the home screen to the fragment tagged
        // FortuneFragment.
        home.window.decorView.find<DayFortuneMainView>().binding.tvFrom.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("FortuneFragment")!!.isVisible)
    }

    /** Rule: a failed fetch shows the retry row, whose tap fetches again. */
    @Test
    fun retryRowFetchesAgain() {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there. Requests to it are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("calendar.server", "http://127.0.0.1:$closedPort")
        PersonalProfileStore.save(profile("王五", 1985))
        val (_, tab) = openTab()
        waitFor("the retry row") { tab.statusRow.rootLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, tab.contentContainer.visibility)

        // Points calendar.server back at the running server before the retry tap.
        System.setProperty("calendar.server", standIn.server.baseUrl())
        tab.statusRow.titleText.performClick()
        waitFor("the fortune") { tab.contentContainer.visibility == View.VISIBLE }
        // A successful retry hides the status row again.
        assertEquals(View.GONE, tab.statusRow.rootLayout.visibility)
        assertEquals(1, fetches()) // the failed fetch never reached the server
    }

    /** Rule: a profile is complete with a name and a birth date in the calendar's range. */
    @Test
    fun profileCompleteness() {
        assertTrue(profile("赵六", 1990).isComplete())
        // An empty name makes the profile incomplete.
        assertFalse(profile("", 1990).isComplete())
        // A birth year of 1880 makes it incomplete too.
        assertFalse(profile("赵六", 1880).isComplete())
    }

    /** Rule: a lunar birth date picked in the date picker is stored as its solar date. */
    @Test
    fun lunarBirthDateIsConvertedToSolar() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = EditPersonalView(activity)
        activity.setContentView(view)
        // Tapping the date opens the picker, and idling lets it appear before it is set.
        view.binding.dateText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = view.picker!!
        // Selects lunar 1990, first month, first day, not a leap month.
        picker.setCalendarType(CalendarType.LUNAR)
        picker.selectedYear = 1990
        picker.selectedMonth = 1
        picker.selectedDay = 1
        picker.isLeapMonth = false
        (picker.binding as PickerPanelBinding).confirmBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(view.personalInfo.lunarBirthday)
        // That lunar date is stored as the solar date 1990-01-27, with the lunar flag kept.
        assertEquals("1990-01-27", view.personalInfo.formatIsoDate())
        assertEquals("1990年01月27日", view.binding.dateText.text)
    }

    /** Rule: with two daily scores the trend curve runs between the two points. */
    @Test
    fun trendCurveOfTwoScoresStaysBetweenThem() {
        val trend = FortuneTrendView(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        val day = System.currentTimeMillis() / 1000
        // Two daily scores, 60 today and 90 one day later, with the days in seconds.
        trend.setTrendData(Gson().fromJson("""[{"score":60,"day":$day},{"score":90,"day":${day + 86400}}]""",
            Array<FortuneResponse.DailyScore>::class.java).toList())
        // Reads the view's private fields by name through reflection.
        fun field(name: String) = FortuneTrendView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(trend)
        @Suppress("UNCHECKED_CAST") val points = field("points") as Array<FloatArray>
        val bounds = RectF().also { (field("curvePath") as Path).computeBounds(it, true) }
        // The curve's bounds run from the first point's x to the second's, and from the second
        // point's y to the first's. The higher score, 90, sits nearer the top, and the curve never
        // goes past either point.
        assertEquals(RectF(points[0][0], points[1][1], points[1][0], points[0][1]), bounds)
    }

    /** Rule: the trend scrolls with a horizontal drag, clamped at its end, and gives vertical drags back. */
    @Test
    fun trendDragsHorizontallyAndReleasesVerticalDrags() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var parentMayIntercept = true
        // Records whether the trend currently lets its parent intercept touches.
        val parent = object : FrameLayout(activity) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                parentMayIntercept = !disallow
            }
        }
        val trend = FortuneTrendView(activity)
        parent.addView(trend)
        trend.setTrendData(standInFortune("1990-05-06").dailyScore)
        // Width exactly 360. The height spec 0 means unspecified, so the view chooses its own
        // height.
        trend.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0)
        trend.layout(0, 0, 360, trend.measuredHeight)

        fun touch(action: Int, x: Float, y: Float, t: Long) =
            trend.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 300f, 50f, 0)
        // A touch down on the chart at once stops the parent from intercepting.
        assertFalse(parentMayIntercept)
        touch(MotionEvent.ACTION_MOVE, 280f, 50f, 100)
        touch(MotionEvent.ACTION_MOVE, 100f, 50f, 200)
        // Moving from 300 to 280 and then to 100 gives scrollX 180, the distance from 280 to 100,
        // so the first 20-pixel move scrolls nothing.
        assertEquals(180, trend.scrollX)
        touch(MotionEvent.ACTION_MOVE, -5000f, 50f, 300)
        val end = trend.scrollX
        // A drag far past the end stops at a positive scroll below 5000, so the scroll is clamped
        // at the chart's end.
        assertTrue(end in 1 until 5000)
        touch(MotionEvent.ACTION_UP, -5000f, 50f, 5000)

        touch(MotionEvent.ACTION_DOWN, 200f, 50f, 6000)
        // A move of 2 pixels across and 100 down counts as vertical. The chart hands interception
        // back to the parent and does not scroll.
        touch(MotionEvent.ACTION_MOVE, 202f, 150f, 6100)
        assertTrue(parentMayIntercept)
        assertEquals(end, trend.scrollX)
    }
}
