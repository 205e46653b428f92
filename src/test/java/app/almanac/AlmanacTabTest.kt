/*
 * Checks the almanac tab's day page, hour grid, day stepping, date picker and lunar and 干支
 * conversions against tables seeded from res/raw before each test. openTab hosts an
 * AlmanacFragment in a bare FragmentActivity and returns it with its binding. show sets
 * selectedDate and calls updateDisplay, which is how most tests move to a day. 宜/忌 expectations
 * are fetched through the DAOs with the keys the screen should use, so those assertions compare
 * the display with whatever text the seeded rows hold.
 */
package app.almanac

import testing.freshPrefs
import testing.idle
import testing.launchHome
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.almanac.data.LunarCalendar
import app.almanac.detail.AlmanacFragment
import app.calendar.tab.TabType
import app.calendar2.CalendarDataInitializer
import app.ui.binding.AlmanacDetailBinding
import calendar.picker.DatePickerFragment
import com.dordenia.database.internal.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AlmanacTabTest {

    @Before
    fun seed() {
        freshPrefs()
        // The app seeds the almanac tables from res/raw at start; the tests do the same.
        CalendarDataInitializer.INSTANCE.run()
    }

    /**
     * commitNow attaches the fragment synchronously, and idle drains the main looper, so the view
     * and binding exist on return.
     */
    private fun openTab(): Pair<AlmanacFragment, AlmanacDetailBinding> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AlmanacFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment to fragment.getBinding()
    }

    private fun show(fragment: AlmanacFragment, y: Int, m: Int, d: Int) {
        // Months are zero-based: show(fragment, 2024, 1, 10) selects 10 February 2024. set leaves
        // the current time of day in place.
        fragment.selectedDate = Calendar.getInstance().apply { set(y, m, d) }
        fragment.updateDisplay()
    }

    /**
     * Uses the same pattern as dateText, so it can be compared with the tab's initial day.
     */
    private fun today() = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Calendar.getInstance().time)

    private fun text(v: android.widget.TextView) = v.text.toString()

    /** Job: the day's page, here 2024-02-10 (春节, 甲辰日 in 寅月). */
    @Test
    fun dayPageShowsTheAlmanacOfTheDay() {
        val (fragment, b) = openTab()
        // A newly opened tab shows today.
        assertEquals(today(), text(b.dateText))
        show(fragment, 2024, 1, 10)
        assertEquals("2024.02.10", text(b.dateText))
        assertEquals("10", text(b.solarDayText))
        assertEquals("农历正月初一", text(b.lunarDateText))
        assertTrue(text(b.ganZhiText), text(b.ganZhiText).startsWith("甲辰龙年 丙寅月 甲辰日"))
        // 辰 day in 寅 month: jx = 辰 - (寅 - 2) = 4; 甲辰 is 40 in the 60-day cycle
        val row = AppDatabase.getInstance().getDailyYiJiDao().queryByJxAndGz(4, 40)
        // Ensures the row holds real text, so the equalities below cannot pass by two fallback
        // texts matching.
        assertNotEquals("无", row.suitableText)
        assertEquals(row.suitableText, text(b.daySuitText))
        assertEquals(row.avoidText, text(b.dayAvoidText))
        assertEquals("龙日冲狗（戊戌） 煞南", text(b.clashText))
        assertEquals("东北", text(b.wealthGodText))
        assertEquals("东北", text(b.joyGodText))
        assertEquals("金匮（黄道）\n满日", text(b.dayGodText))
        assertEquals("覆灯火", text(b.naYinText))
        assertTrue(text(b.houseSpotText).endsWith("房内东"))
        assertEquals("甲不开仓财物耗散\n辰不哭泣必主重丧", text(b.proverbText))
        assertEquals("东方氐土貉\n凶", text(b.mansionText))
        // Twelve two-hour cells make up the day.
        assertEquals(12, b.hourGridView.adapter.count)
        assertEquals("甲子时（23:00~00:59）", text(b.hourGanZhiText))
    }

    /** Job: previous/next day wrap at the range ends, the date picker, and back to today. */
    @Test
    fun dayStepsPickerAndBackToToday() {
        val (fragment, b) = openTab()
        // Hidden while the shown day is today.
        assertEquals(View.GONE, b.backTodayView.visibility)
        // Starts at 20 February 1901. Two steps back reach 19 February, the first day held, and
        // then wrap to 31 December 2099, the last. One step forward wraps back again.
        show(fragment, 1901, 1, 20)
        b.previousDayView.performClick()
        assertEquals("1901.02.19", text(b.dateText))
        b.previousDayView.performClick()
        assertEquals("2099.12.31", text(b.dateText))
        assertEquals("农历冬月二十", text(b.lunarDateText))
        b.nextDayView.performClick()
        assertEquals("1901.02.19", text(b.dateText))
        assertEquals("农历正月初一", text(b.lunarDateText))
        // Shown because the displayed day is no longer today.
        assertEquals(View.VISIBLE, b.backTodayView.visibility)

        // The date tap opens the picker under the huang_time_picker tag. Its fields are set
        // directly, with month 9 meaning October, and confirm applies them.
        b.dateText.performClick()
        idle()
        val picker = fragment.childFragmentManager.findFragmentByTag("huang_time_picker") as DatePickerFragment
        picker.selectedYear = 2030
        picker.selectedMonth = 9
        picker.selectedDay = 1
        picker.binding.confirmBtn.performClick()
        idle()
        assertEquals("2030.10.01", text(b.dateText))

        b.backTodayView.performClick()
        assertEquals(today(), text(b.dateText))
        assertEquals(View.GONE, b.backTodayView.visibility)
    }

    /** Job: each hour cell shows its name over its range; a tap shows that hour's 干支, 神位 and 宜/忌 from hour_suit_avoid. */
    @Test
    fun hourTapShowsThatHour() {
        val (fragment, b) = openTab()
        show(fragment, 2024, 1, 10)
        // Child 6 is the seventh cell, covering 11:00 to 12:59.
        val cell = b.hourGridView.getChildAt(6)
        assertEquals("午时", text(cell.findViewById(com.zalnevan.calendar.R.id.tvName)))
        assertEquals("11:00~12:59", text(cell.findViewById(com.zalnevan.calendar.R.id.tvRange)))
        // Clicks position 6 with id 6, which should select that hour and fill the hour texts.
        b.hourGridView.performItemClick(null, 6, 6L)
        assertEquals("庚午时（11:00~12:59）", text(b.hourGanZhiText))
        assertEquals("喜神西北 财神正东 煞北", text(b.hourGodsText))
        // Keyed by hour slot 6 and the day's cycle index 40, the same 40 used for the day row.
        val row = AppDatabase.getInstance().getHourYiJiDao().hourSuitAvoid(6, 40)
        assertEquals(row.suitableText, text(b.hourSuitText))
        assertEquals(row.avoidText, text(b.hourAvoidText))
        // The adapter remembers the tapped cell.
        assertEquals(6, fragment.hourAdapter!!.selectedPosition)
    }

    /** Job: the home page opens the tab on a given day (extra_show_* args, applied once). */
    @Test
    fun homeOpensTheTabOnAGivenDay() {
        val activity = launchHome()
        idle()
        // The month key is zero-based, so 11 means December. The day key is spelled extra_show_DAY
        // exactly as the tab reads it.
        val args = Bundle().apply {
            putInt("extra_show_year", 2033)
            putInt("extra_show_month", 11)
            putInt("extra_show_DAY", 22)
        }
        activity.switchTab(TabType.TAB_TYPE_HUANG, args)
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AlmanacFragment>().single()
        assertEquals("2033.12.22", text(fragment.getBinding().dateText))
        assertEquals("农历闰冬月初一", text(fragment.getBinding().lunarDateText))
        // The bundle is emptied after it is read, so the same arguments cannot move the tab a
        // second time.
        assertTrue(args.isEmpty)
    }

    /** Rule: 子时 spans 23:00-00:59, so 23:30 and 00:30 both read the 子 row; a day without rows shows 无. */
    @Test
    fun hourIndexAtMidnightAndMissingRows() {
        val (fragment, b) = openTab()
        show(fragment, 2024, 1, 10)
        val zi = AppDatabase.getInstance().getHourYiJiDao().hourSuitAvoid(0, 40)
        // 23:30 and 00:30 fall in the same slot, so hours 23 and 0 both map to row 0.
        for (hour in intArrayOf(23, 0)) {
            fragment.updateHourSuit(hour)
            assertEquals("甲子时（23:00~00:59）", text(b.hourGanZhiText))
            assertEquals(zi.suitableText, text(b.hourSuitText))
        }
        // Hour 22 lies in the last slot, just before the wrap.
        fragment.updateHourSuit(22)
        assertTrue(text(b.hourGanZhiText).startsWith("乙亥时"))

        // With both tables empty, updateDisplay must show the fallback for the day and hour 宜/忌
        // texts.
        AppDatabase.getInstance().getDailyYiJiDao().deleteAll()
        AppDatabase.getInstance().getHourYiJiDao().deleteAll()
        fragment.updateDisplay()
        assertEquals("无", text(b.daySuitText))
        assertEquals("无", text(b.dayAvoidText))
        assertEquals("无", text(b.hourSuitText))
    }

    /** Rule: 干支 of year/month/day and 建除 of known dates; lunar↔solar at the range ends and across a leap month (2023 闰二月). */
    @Test
    fun ganZhiAndLunarConversion() {
        // Local helper: the day's 干支 from the Julian day of a date given with a zero-based month.
        fun dayGz(y: Int, m: Int, d: Int) = app.almanac.data.LunarTables.getStemBranch(LunarCalendar.toJulianDay(y, m, d))
        // The zero-based months make these 1 October 1949 and 1 January 2000.
        assertEquals("甲子", dayGz(1949, 9, 1))
        assertEquals("戊午", dayGz(2000, 0, 1))
        // getMonthIndex yields a cycle index that getStemBranch turns into the month's 干支, here
        // for 22 March 2023.
        assertEquals("乙卯", app.almanac.data.LunarTables.getStemBranch(LunarCalendar.getMonthIndex(2023, 2, 22)))
        val (fragment, b) = openTab()
        show(fragment, 2023, 2, 22)
        assertEquals("农历闰二月初一", text(b.lunarDateText))
        assertTrue(text(b.ganZhiText).startsWith("癸卯兔年 乙卯月 己卯日"))
        assertTrue(text(b.dayGodText).endsWith("建日"))
        show(fragment, 2000, 0, 1)
        assertTrue(text(b.dayGodText).endsWith("破日"))

        // Calendar.FEBRUARY is 1, the same zero-based month the numeric calls use.
        val first = LunarCalendar.solarToLunar(1901, Calendar.FEBRUARY, 19)
        assertEquals(listOf(1901, 1, 1), listOf(first.year, first.month, first.day))
        val lunar = LunarCalendar.solarToLunar(2099, 11, 31)
        assertEquals(listOf(2099, 11, 20), listOf(lunar.year, lunar.month, lunar.day))
        val leap = LunarCalendar.solarToLunar(2023, Calendar.MARCH, 22)
        // Month, day and the leap flag checked in one list, with the flag written as 1 or 0.
        assertEquals(listOf(2, 1, 1), listOf(leap.month, leap.day, if (leap.leap) 1 else 0))
        // The default zone is set to Asia/Shanghai for formatting the results and restored in
        // finally, so later tests keep the original zone.
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
            fun solar(y: Int, m: Int, d: Int, leap: Boolean) = LunarCalendar.lunarToSolar(y, m, d, leap)
                .let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.time) }
            assertEquals("1901-02-19", solar(1901, 1, 1, false))
            // Lunar months in lunarToSolar are one-based: leap month 2, day 1 of 2023 gives
            // 2023-03-22, while the ordinary third month starts on 2023-04-20.
            assertEquals("2023-03-22", solar(2023, 2, 1, true))
            assertEquals("2023-04-20", solar(2023, 3, 1, false))
            assertEquals("2099-12-31", solar(2099, 11, 20, false))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
