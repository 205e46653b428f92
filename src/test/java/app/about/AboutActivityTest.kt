/*
 * Robolectric tests of AboutActivity. They cover the version line; the rows that open the privacy
 * page, the user agreement and the feedback screen; the update badge that follows a pref once a
 * bus event arrives; the logo's ten-tap debug toggle and the way a pause restarts its count; the
 * title's five-tap channel toast; and the back icon dimming while pressed. Each test starts from
 * cleared prefs and launches a fresh activity.
 */
package app.about

import testing.freshPrefs
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.common.AppContext
import app.eventbus.RxEventBus
import app.rx.CounterState
import app.settings.Prefs
import com.zalnevan.calendar.module.about.AboutActivity
import com.zalnevan.calendar.module.web.WebViewActivity
import event.ProfileLoadedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    /**
     * setup() drives the activity through create, start and resume before the test touches its
     * views.
     */
    private fun launch() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    @Test
    fun showsVersionAndRowsOpenPagesFeedbackAndBack() {
        val activity = launch()
        assertEquals("当前版本：V1.0.0", activity.binding.versionText.text.toString())
        val shadow = shadowOf(activity)

        activity.binding.privacyItem.performClick()
        // nextStartedActivity pops the oldest recorded intent, so each click's intent is read in
        // click order.
        val privacy = shadow.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component?.className)
        assertEquals("https://cdn.appvendor.example/wnl/xieyi/privacy.html", privacy.getStringExtra("webview_data_url"))
        activity.binding.agreementItem.performClick()
        assertEquals("https://cdn.appvendor.example/wnl/xieyi/user.html", shadow.nextStartedActivity.getStringExtra("webview_data_url"))
        activity.binding.feedbackItem.performClick()
        assertEquals("com.zalnevan.feedback.activity.FeedbackMainActivity", shadow.nextStartedActivity.component?.className)
        activity.binding.backButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun badgeFollowsTheUpdateFlag() {
        val activity = launch()
        assertEquals(View.GONE, activity.binding.badge.visibility)
        // The flag is set before posting; the screen should show the badge only once it hears
        // ProfileLoadedEvent.
        Prefs.putBoolean("sp_app_has_new_update_key", true)
        // the bus subscribes on a background thread: post until the screen has heard it
        for (i in 0 until 100) {
            RxEventBus.post(ProfileLoadedEvent())
            // The sleep gives the bus thread time to deliver; idle then runs whatever it queued on
            // the main looper.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            // Stops at the first visible badge; 100 rounds of 20 ms allow about two seconds.
            if (activity.binding.badge.visibility == View.VISIBLE) break
        }
        assertEquals(View.VISIBLE, activity.binding.badge.visibility)
        assertEquals(View.GONE, activity.binding.subtitle.visibility)
    }

    @Test
    fun tenQuickTapsToggleDebugAndAPauseStartsTheCountOver() {
        val logo = launch().binding.logo
        // The tap counter is static and outlives any activity, so it is reset to keep earlier taps
        // from counting.
        CounterState.tapCount = 0
        CounterState.lastTapTime = 0
        val before = AppContext.debug
        repeat(9) { logo.performClick() }
        pause()
        logo.performClick()
        // Nine taps, a pause, then one tap: the pause restarted the count at 1, so debug is
        // unchanged.
        assertEquals(before, AppContext.debug)
        repeat(9) { logo.performClick() }
        // That one tap plus nine more make ten quick taps, which flips the debug flag.
        assertEquals(!before, AppContext.debug)
        // Restores the global flag so other tests see its old value.
        AppContext.debug = before
    }

    @Test
    fun fiveQuickTapsToastTheChannelOrItsFallback() {
        val title = launch().binding.title
        // A pause first keeps these taps apart from any earlier ones.
        pause()
        repeat(5) { title.performClick() }
        // With no channel to report, the toast shows the placeholder value.
        assertEquals("UMENG_CHANNEL_VALUE", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pressedBackIconStaysDimmedWhileTheFingerMovesOnIt() {
        val icon = launch().binding.backButton
        // Idling lets layout run, so icon.width holds a real value.
        shadowOf(Looper.getMainLooper()).idle()
        fun touch(action: Int, x: Float) = icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
        touch(MotionEvent.ACTION_DOWN, icon.width / 2f)
        touch(MotionEvent.ACTION_MOVE, icon.width / 2f + 2)
        // A two-pixel move stays on the icon, so it keeps its pressed alpha of 0.6.
        assertEquals(0.6f, icon.alpha)
        touch(MotionEvent.ACTION_MOVE, icon.width + 50f)
        // Moving 50 px past the right edge leaves the icon, and its alpha returns to 1.
        assertEquals(1f, icon.alpha)
    }

    private fun pause() {
        // Both a real sleep and a shadow clock advance of 350 ms, so code timed by either clock
        // sees the pause.
        Thread.sleep(350)
        ShadowSystemClock.advanceBy(Duration.ofMillis(350))
    }
}
