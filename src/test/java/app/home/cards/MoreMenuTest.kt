/*
 * Robolectric tests for the home screen's more-actions popup, with freshPrefs run before each test
 * so settings stored by earlier tests do not carry over. Each pick dims the window to 0.7 alpha
 * while the popup shows and restores it to 1 after the item tap. The tap then either starts an
 * activity or makes a manual update check against the StandIn server. A second test checks that a
 * menu tap arriving after the activity is destroyed starts nothing.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.launchHome
import testing.home
import testing.nextStarted
import testing.idle
import testing.waitFor
import android.view.View
import app.settings.Prefs
import com.zalnevan.calendar.R
import com.zalnevan.calendar.home.HomePageActivity
import com.zalnevan.calendar.module.about.AboutActivity
import com.zalnevan.feedback.activity.FeedbackMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    @Test
    fun menuOpensFeedbackChecksForUpdateAndOpensAbout() {
        val server = StandIn()
        try {
            // no automatic check: only the menu's manual one reaches the server
            Prefs.putLong("sp_app_click_update_later_time_key", System.currentTimeMillis())
            val activity = launchHome()
            fun choose(item: Int) {
                Thread.sleep(650) // the menu button ignores taps closer than 600 ms
                home(activity).moreActionsView.performClick()
                // Reads the popup most recently shown by the application, so it must be taken
                // after the click that opens it.
                val popup = shadowOf(activity.application).latestPopupWindow
                assertTrue(popup.isShowing)
                assertEquals(0.7f, activity.window.attributes.alpha)
                popup.contentView.findViewById<View>(item).performClick()
                assertFalse(popup.isShowing)
                assertEquals(1f, activity.window.attributes.alpha)
            }
            choose(R.id.feedback_to_menu)
            // nextStarted gives the class name of the next started activity, or null when none was
            // started, which the second test relies on.
            assertEquals(FeedbackMainActivity::class.java.name, nextStarted())
            choose(R.id.about_to_menu)
            assertEquals(AboutActivity::class.java.name, nextStarted())
            choose(R.id.setting_to_menu)
            idle(200)
            // The setting item starts no asserted activity, so its effect is checked through the
            // server's request count; idle(200) first lets delayed main-looper work run, then
            // waitFor polls.
            waitFor("the manual update check") { server.requests("/api/apk/check-upgrade") > 0 }
        } finally {
            // Removed again so the timestamp does not reach later tests.
            Prefs.remove("sp_app_click_update_later_time_key")
            server.stop()
        }
    }

    @Test
    fun aboutTappedAfterTheHomeScreenIsGoneOpensNothing() {
        val controller = Robolectric.buildActivity(HomePageActivity::class.java).setup()
        home(controller.get()).moreActionsView.performClick()
        // Captured before the activity is destroyed so its item can still be clicked afterwards.
        val popup = shadowOf(controller.get().application).latestPopupWindow
        // the tap arrives once the screen and its fragments are gone
        controller.pause().stop().destroy()
        popup.contentView.findViewById<View>(R.id.about_to_menu).performClick()
        assertEquals(null, nextStarted())
    }
}
