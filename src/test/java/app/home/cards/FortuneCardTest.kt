/*
 * Checks the fortune card on the home screen through its states. With no profile it shows the
 * entry form. After a profile is saved it shows an empty card and then the fetched day fortune.
 * After a failed fetch, a title tap picks up a fortune stored since. Each test that needs a server
 * starts its own StandIn and stops it in finally. One test renders DayFortuneMainView alone to
 * check that long descriptions are cut to three lines, and the last checks that the card's
 * preference switch hides it.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.launchHome
import testing.home
import testing.idle
import testing.waitFor
import testing.find
import android.view.View
import app.settings.Prefs
import androidx.fragment.app.FragmentActivity
import app.ui.fragment.fortune.FortuneFragment
import app.ui.fragment.fortune.data.FortuneRepository
import app.ui.fragment.fortune.data.FortuneResponse
import com.google.gson.Gson
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.widget.MaskableTextView
import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import com.zalnevan.calendar.home.main.widget.FortuneEmptyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import profile.PersonalProfile
import profile.PersonalProfileStore
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FortuneCardTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    @Test
    fun cardShowsEntryFormThenTheFetchedFortuneAndOpensFortuneTab() {
        // Started inside the test rather than in setUp, so only these tests run against a server,
        // and finally always stops it.
        val server = StandIn()
        try {
            // With no profile the card shows the entry form and hides the day fortune.
            PersonalProfileStore.storedProfile = null
            val activity = launchHome()
            val card = home(activity).fortuneView
            assertEquals(View.VISIBLE, card.find<EditPersonalView>().visibility)
            assertEquals(View.GONE, card.find<DayFortuneMainView>().visibility)

            PersonalProfileStore.save(PersonalProfile().apply {
                personalName = "张三"
                setBornCalendar(Calendar.getInstance().apply { set(1990, Calendar.MARCH, 8) })
            })
            // refreshCard re-reads the saved profile. With nothing cached it shows the empty card
            // before the fetch ends.
            card.refreshCard()
            // no stored fortune: the empty card first, then the fetched day fortune
            assertEquals(View.VISIBLE, card.find<FortuneEmptyView>().visibility)
            waitFor("the day fortune") { card.find<DayFortuneMainView>().visibility == View.VISIBLE }
            // The fetch reaches the server exactly once.
            assertEquals(1, server.requests("/api/fortune/tell"))
            assertEquals(View.GONE, card.find<EditPersonalView>().visibility)

            // Tapping the empty card's text opens the fortune tab.
            card.find<FortuneEmptyView>().find<MaskableTextView>().performClick()
            idle()
            assertTrue(activity.supportFragmentManager.fragments.any { it is FortuneFragment && it.isVisible })
        } finally {
            server.stop()
        }
    }

    @Test
    fun titleTapAfterAFailedFetchShowsTheFortuneFetchedSince() {
        val down = StandIn()
        // The server is stopped at once, so the card's first fetch fails and shows a failure
        // toast.
        down.server.stop()
        var back: StandIn? = null
        try {
            PersonalProfileStore.save(PersonalProfile().apply {
                personalName = "张三"
                setBornCalendar(Calendar.getInstance().apply { set(1990, Calendar.MARCH, 8) })
            })
            val card = home(launchHome()).fortuneView
            card.refreshCard()
            waitFor("the failed fetch") { ShadowToast.getTextOfLatestToast() == "运势请求失败" }
            assertEquals(View.VISIBLE, card.find<FortuneEmptyView>().visibility)

            // the server is back and a fetch elsewhere stores the fortune; the title tap shows it
            back = StandIn()
            // Fetched here, outside the card, so only the title tap can show the result on it.
            FortuneRepository.fetchFortune(null)
            waitFor("the stored fortune") { FortuneRepository.getCachedFortune() != null }
            card.find<FortuneEmptyView>().findViewById<View>(R.id.fortune_empty_title).performClick()
            // The tap shows the stored fortune at once, with no wait.
            assertEquals(View.VISIBLE, card.find<DayFortuneMainView>().visibility)
            assertEquals(View.GONE, card.find<FortuneEmptyView>().visibility)
        } finally {
            back?.stop()
            // The down server was already stopped at the start.
            down.stop()
        }
    }

    /** Rule: a long description is cut to the card's three lines, ending in "... 详情". */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun longDescriptionIsCutToThreeLinesEndingInItsSuffix() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = DayFortuneMainView(activity)
        activity.setContentView(card)
        fun show(text: String): String {
            // A day fortune with only presummary set. The doubled backslashes put \n into the
            // JSON, and Gson turns each into a newline.
            card.setData(Gson().fromJson("{\"presummary\":\"$text\"}",
                FortuneResponse.DayFortune::class.java), "今日运势")
            idle()
            return card.binding.fortuneDescText.text.toString()
        }
        // the third line is shorter than the "... 详情" put at its end
        assertEquals("第一行\n第二行\n... 详情", show("第一行\\n第二行\\n短\\n第四行"))
        val long = "今天2024年12月13日，幸运数字是7和8。".repeat(8)
        val shown = show(long)
        // The cut text is a prefix of the original followed by the suffix.
        assertTrue(shown.endsWith("... 详情") && long.startsWith(shown.removeSuffix("... 详情")))
        assertEquals(3, card.binding.fortuneDescText.lineCount)
    }

    @Test
    fun switchedOffCardIsHidden() {
        val card = home(launchHome()).fortuneView
        // Switching the card off hides it on refresh. The key is removed right after, so other
        // tests see the default.
        Prefs.putBoolean("enable_card_fortune_key", false)
        card.refreshCard()
        Prefs.remove("enable_card_fortune_key")
        assertEquals(View.GONE, card.visibility)
    }
}
