/*
 * Checks the almanac card on the home screen. One test selects 12 May 2024 in the month view and
 * checks the lunar date, week and date lines, the suitable and avoid texts and the festival row.
 * It then follows the festival link to WebViewActivity and the more link to the AlmanacFragment
 * tab. A second test stores the server's advert data in PaperDb and checks that the card's advert
 * shows and opens only while its preference switch is on.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.launchHome
import testing.home
import testing.nextStarted
import testing.idle
import android.view.View
import app.almanac.detail.AlmanacFragment
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import com.google.gson.Gson
import com.zalnevan.calendar.module.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlmanacCardTest {

    @Before
    fun dropOldPrefs() = freshPrefs()

    @Test
    fun cardShowsTheSelectedDayAndOpensFestivalAndAlmanacTab() {
        val activity = launchHome()
        val card = home(activity).huangLiCardView
        // Mother's Day 2024: the second Sunday of May, 农历四月初五
        home(activity).calendarMonthView.setSelectedDay(Calendar.getInstance().apply { set(2024, Calendar.MAY, 12) }, false)
        idle()
        assertEquals("四月初五", card.binding.lunarText.text.toString())
        // 12 May 2024 falls in week 20, and the line continues after this prefix.
        assertTrue(card.binding.weekText.text.startsWith("第20周 星期日 "))
        assertTrue(card.binding.dateText.text.startsWith("甲辰年 己巳月 "))
        assertTrue(card.binding.suitableText.text.isNotEmpty() && card.binding.avoidText.text.isNotEmpty())
        // The festival row lists Mother's Day first and is visible.
        assertTrue(card.binding.festivalNames.text.startsWith("母亲节 "))
        assertEquals(View.VISIBLE, card.binding.festivalContainer.visibility)

        // The festival link opens a web page.
        card.binding.festivalText.performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted())
        card.binding.morePageText.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is AlmanacFragment && it.isVisible })
    }

    @Test
    fun advertShowsOnlyWhenSwitchedOnAndOpensItsOperation() {
        // Copies the server's ads entry into PaperDb, where the card reads its advert settings.
        PaperDb.put("sp_operator_adver_data_key", Gson().fromJson(StandIn.data("operations.json")["ads"], OperationConfig.OperationAds::class.java))
        val card = home(launchHome()).huangLiCardView
        // Rebinding the suitable and avoid section redraws the advert from the stored settings.
        card.bindYiji()
        assertEquals(View.VISIBLE, card.binding.huangliLunarAdvertiseView.visibility)
        card.binding.huangliLunarAdvertiseView.performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted())

        Prefs.putBoolean("enable_operator_huang_yiji_key", false)
        card.bindYiji()
        // The switch is removed right after rebinding, so only this bind sees it turned off.
        Prefs.remove("enable_operator_huang_yiji_key")
        assertEquals(View.GONE, card.binding.huangliLunarAdvertiseView.visibility)
    }
}
