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
import app.ui.fragment.fortune.FortuneFragment
import com.zalnevan.calendar.common.widget.MaskableTextView
import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView
import com.zalnevan.calendar.home.main.widget.FortuneEmptyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import profile.PersonalProfile
import profile.PersonalProfileStore
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FortuneCardTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    @Test
    fun cardShowsEntryFormThenTheFetchedFortuneAndOpensFortuneTab() {
        val server = StandIn()
        try {
            PersonalProfileStore.storedProfile = null
            val activity = launchHome()
            val card = home(activity).fortuneView
            assertEquals(View.VISIBLE, card.find<EditPersonalView>().visibility)
            assertEquals(View.GONE, card.find<DayFortuneMainView>().visibility)

            PersonalProfileStore.save(PersonalProfile().apply {
                personalName = "张三"
                setBornCalendar(Calendar.getInstance().apply { set(1990, Calendar.MARCH, 8) })
            })
            card.refreshCard()
            // no stored fortune: the empty card first, then the fetched day fortune
            assertEquals(View.VISIBLE, card.find<FortuneEmptyView>().visibility)
            waitFor("the day fortune") { card.find<DayFortuneMainView>().visibility == View.VISIBLE }
            assertEquals(1, server.requests("/api/fortune/tell"))
            assertEquals(View.GONE, card.find<EditPersonalView>().visibility)

            card.find<FortuneEmptyView>().find<MaskableTextView>().performClick()
            idle()
            assertTrue(activity.supportFragmentManager.fragments.any { it is FortuneFragment && it.isVisible })
        } finally {
            server.stop()
        }
    }

    @Test
    fun switchedOffCardIsHidden() {
        val card = home(launchHome()).fortuneView
        Prefs.putBoolean("enable_card_fortune_key", false)
        card.refreshCard()
        Prefs.remove("enable_card_fortune_key")
        assertEquals(View.GONE, card.visibility)
    }
}
