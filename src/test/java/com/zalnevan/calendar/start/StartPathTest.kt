/*
 * Robolectric tests walk the app's start path: the launcher activity, the agreement dialogs, the
 * location permission request, then home with its tabs, back key and remote switches. launch,
 * follow and start turn intents into running activities. startToHome chains the agreement tap, the
 * permission grant and the hand-over to home, and three of the four tests build on it. Each test
 * starts from reset prefs, so every launch is a first start. follow consumes the next started
 * intent, so a later check of nextStartedActivity sees only activities started after it.
 */
package com.zalnevan.calendar.start

import testing.freshPrefs
import testing.idle
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.agreement.PrivacyAgreementPageFragment
import app.agreement.UserAgreementPageFragment
import app.almanac.detail.AlmanacFragment
import app.config.switches.SwitchConfigHandler
import app.home.main.HomeMainFragment
import app.home.task.BaseBindingFragment
import app.settings.Prefs
import com.zalnevan.calendar.R
import com.zalnevan.calendar.home.HomePageActivity
import com.zalnevan.calendar.home.tab.TabLayout
import com.zalnevan.calendar.splash.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /**
     * A getter, so the application is fetched from RuntimeEnvironment on each use rather than held
     * in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshDevice() {
        freshPrefs()
        // a device clock, so the 600 ms click guard and the 2.5 s back window start from "long ago"
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L)
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    private fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the activity the app asked for last. */
    private fun follow(): Activity = start(shadowOf(app).nextStartedActivity)

    /**
     * The intent must name an explicit component: the !! throws on an implicit one, and the class
     * is loaded by that name.
     */
    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs the activity through create, start and resume before the pending
        // main-thread work is idled.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Returns null when no fragment carries the tag; the cast throws if the tagged fragment is not
     * a DialogFragment.
     */
    private fun dialog(activity: Activity, tag: String) =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun tap(view: TextView) {
        // The 700 ms wait is longer than the 600 ms click guard, so the next tap in a test is not
        // swallowed as a double click.
        view.performClick()
        idle(700)
    }

    private fun back(activity: Activity) {
        // Both halves of the key press are sent, since back handling may react to the up event
        // rather than the down.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** First start, agree, grant: the splash leaves for home, which shows its tab bar on 万年历. */
    private fun startToHome(): HomePageActivity {
        val splash = launch()
        val first = dialog(splash, "protocol_first") as UserAgreementPageFragment
        tap(first.binding.firstText)
        // The splash asks for permissions only after the agreement tap, so the request is read
        // from the splash's shadow here.
        val request = shadowOf(splash).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // An IntArray is zero-filled, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
        // The splash leaves after a delay, so 1000 ms pass before checking that it is finishing.
        idle(1000)
        assertTrue(splash.isFinishing)
        return follow() as HomePageActivity
    }

    private fun tabs(home: Activity) = home.findViewById<TabLayout>(R.id.home_page_tab_container).tabContainer

    private fun shown(home: HomePageActivity) =
        home.supportFragmentManager.fragments.single { it is BaseBindingFragment<*> && !it.isHidden }

    @Test
    fun agreeThenPermissionLeadsHome() {
        val home = startToHome()
        assertTrue(Prefs.getBoolean("protocol_for_user_1.0", false))
        assertEquals(listOf("万年历", "老黄历", "今日运势"),
            (0 until tabs(home).childCount).map { (tabs(home).getChildAt(it) as TextView).text.toString() })
        assertTrue(tabs(home).getChildAt(0).isSelected)
        assertTrue(shown(home) is HomeMainFragment)

        // relaunched after agreeing: no dialog, no request, straight home
        val again = launch()
        assertNull(dialog(again, "protocol_first"))
        assertNull(shadowOf(again).lastRequestedPermission)
        idle(1000)
        assertTrue(again.isFinishing)
        // startToHome already consumed the splash-to-home intent, so this is the start made by the
        // second launch.
        assertEquals(HomePageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingTwiceEndsTheApp() {
        val splash = launch()
        val first = dialog(splash, "protocol_first") as UserAgreementPageFragment
        assertTrue(first.dialog!!.isShowing)
        tap(first.binding.secondText)
        val stay = dialog(splash, "protocol_stay") as PrivacyAgreementPageFragment
        assertTrue(stay.dialog!!.isShowing)
        tap(stay.binding.secondText)
        assertTrue(splash.isFinishing)
        assertFalse(Prefs.getBoolean("protocol_for_user_1.0", false))
    }

    @Test
    fun tabsAndBackKey() {
        val home = startToHome()
        tabs(home).getChildAt(1).performClick()
        idle()
        assertTrue(shown(home) is AlmanacFragment)
        assertTrue(tabs(home).getChildAt(1).isSelected)
        // back on another tab returns to 万年历
        back(home)
        assertTrue(shown(home) is HomeMainFragment)
        assertTrue(tabs(home).getChildAt(0).isSelected)
        // on 万年历: the first back only warns, a second one within 2.5 s exits
        back(home)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // 1000 ms is inside the 2.5 s window, so the next back exits instead of warning again.
        idle(1000)
        back(home)
        assertTrue(home.isFinishing)
    }

    @Test
    fun switchesAreStoredAndRebuildTheTabBar() {
        val home = startToHome()
        // A tab switch of 0 removes 今日运势, so the tab bar is rebuilt with 2 of its 3 tabs.
        SwitchConfigHandler().onNext(JSONObject("""{"enable_tab_fortune":0,"enable_card_tools":1,"extra_locate_perms_interval":600}"""))
        idle()
        assertFalse(Prefs.getBoolean("enable_tab_fortune_key", true))
        assertTrue(Prefs.getBoolean("enable_card_tools_key", false))
        // a switch the answer leaves out stays on
        assertTrue(Prefs.getBoolean("enable_card_reckon_key", false))
        assertEquals(600, Prefs.getInt("extra_locate_perms_interval_key", 0))
        assertEquals(2, tabs(home).childCount)
        // After the rebuild the fragment container must still be in the layout.
        assertNotNull(home.findViewById(R.id.home_page_fragment_container))
    }
}
