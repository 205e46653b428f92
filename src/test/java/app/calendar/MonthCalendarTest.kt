package app.calendar

import testing.StandIn
import testing.findAll
import testing.freshPrefs
import testing.home
import testing.idle
import testing.launchHome
import testing.waitFor
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import app.calendar.festival.CalendarFestivals
import app.calendar.festival.DayInfo
import app.calendar.month.task.WeekPagerAdapter
import app.calendar2.CalendarDataInitializer
import app.home.task.VersionSyncTask
import calendar.holiday.HolidayChecker
import app.home.main.HomeMainFragment
import app.settings.Prefs
import app.ui.binding.MainHomeBinding
import app.ui.binding.PickerPanelBinding
import calendar.picker.DatePickerFragment
import com.dordenia.database.internal.AppDatabase
import com.zalnevan.calendar.common.picker.KiiSectionPicker
import com.zalnevan.calendar.common.widget.TinyWeekView
import com.zalnevan.calendar.home.HomePageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The 万年历 tab's month calendar, date picker and calendar data, driven as the app joins them:
 * HomePageActivity hosts HomeMainFragment, whose binding holds the month view.
 */
@RunWith(RobolectricTestRunner::class)
class MonthCalendarTest {

    private lateinit var standIn: StandIn

    @Before
    fun freshDevice() {
        freshPrefs()
        // the app's servers are the stand-in
        standIn = StandIn()
        // the day-cell caches are process-wide: start each test from the database
        CalendarFestivals.cache.evictAll()
        HolidayChecker.clearCache()
    }

    @After
    fun stopServer() {
        standIn.stop()
    }

    /**
     * Months are 1-based here and Calendar's are 0-based, so day(2024, 2, 10) sets month 1. The
     * time of day stays at the current time.
     */
    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { set(y, m - 1, d) }

    /**
     * getDeclaredField sees only fields declared on the owner's own class, not on its
     * superclasses.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** Text and badge (1 休, 0 班, -1 none) of every day cell the month pages hold, by yyyyMMdd. */
    private fun cells(binding: MainHomeBinding): Map<Int, Pair<String, Int>> {
        val map = HashMap<Int, Pair<String, Int>>()
        // The map is keyed by date, so a date held by two month pages keeps the cell read last.
        for (row in findAll(binding.calendarMonthView, TinyWeekView::class.java)) {
            val start = row.weekStartDay ?: continue
            (field(row, "dayCells") as Array<*>).forEachIndexed { i, cell ->
                val date = CalendarUtils.copyCalendar(start).apply { add(Calendar.DATE, i) }
                // A cell with no subText counts as "". The key is yyyyMMdd, for example 20240210.
                map[CalendarUtils.toDateKey(date)] = (field(cell!!, "subText") as String? ?: "") to field(cell, "iconType") as Int
            }
        }
        return map
    }

    /** Turns a wheel to the row with this label, as a finger does: the wheel reports the change. */
    private fun spin(picker: KiiSectionPicker<*>, label: String) {
        // The wheel must be the picker's first child, or the cast fails.
        val wheel = picker.getChildAt(0) as NumberPicker
        val index = wheel.displayedValues.indexOf(label)
        assertTrue("no row $label", index >= 0)
        // setValue does not call the change listener, while setValueInternal with true does, so
        // the picker's own logic runs.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(wheel, index, true)
    }

    private fun today() = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Calendar.getInstance().time)

    private fun openPicker(binding: MainHomeBinding): PickerPanelBinding {
        // the title's click guard lets one click through every 600 ms
        Thread.sleep(650)
        binding.dateText.performClick()
        idle()
        // The picker is looked up by tag among HomeMainFragment's child fragments.
        val fragment = findFragment(binding.root).childFragmentManager
            .findFragmentByTag("alert_time_picker") as DatePickerFragment
        return fragment.binding
    }

    private fun findFragment(root: View) =
        (root.context as HomePageActivity).supportFragmentManager.fragments.filterIsInstance<HomeMainFragment>().first()

    /** Job: the month page's cells, by the code's text priority, with 休/班 badges from the holiday table. */
    @Test
    fun monthPageShowsLunarDaysFestivalsSolarTermsAndBadges() {
        // Seed the tables before launch, so the cells have festival and solar term data to show.
        CalendarDataInitializer.INSTANCE.run()
        // February 2024 is shown while the sync at home start fills the holiday table; the month
        // view is then refreshed by the app
        val binding = home(launchHome())
        idle()
        binding.calendarMonthView.setSelectedDay(day(2024, 2, 10), false)
        // Poll for up to 200 rounds of 50 ms idle plus 25 ms sleep, until 10 February carries
        // badge 1.
        for (i in 0 until 200) {
            if (cells(binding)[20240210]?.second == 1) break
            idle(50)
            Thread.sleep(25)
        }
        assertEquals(30, AppDatabase.getInstance().holidayDao.queryByYear(2024).count { it.status == 0 })
        val cells = cells(binding)
        // Badge 1 is 休, 0 is 班 and -1 is none. 20 February has only its lunar day text, "十一".
        assertEquals("春节" to 1, cells[20240210])
        assertEquals("立春" to 0, cells[20240204])
        assertEquals("除夕" to -1, cells[20240209])
        assertEquals("正月初二" to 1, cells[20240211])
        assertEquals("情人节" to 1, cells[20240214])
        assertEquals("十一" to -1, cells[20240220])
        assertEquals("2024.02.10", binding.dateText.text.toString())
        // Any selected day other than today shows the back-to-today view.
        assertEquals(View.VISIBLE, binding.backTodayView.visibility)
    }

    /** Rules: festival > solar term > 梅雨 > 三伏 > lunar text; the second one becomes the tag. */
    @Test
    fun cellTextFollowsThePriority() {
        CalendarDataInitializer.INSTANCE.run()
        // 父亲节 on 夏至, 立秋 on the first day of 末伏
        val fathersDay = CalendarFestivals.getDayInfo(day(2020, 6, 21))!!
        // The higher priority name becomes text and the next one becomes subText.
        assertEquals("父亲节" to "夏至", fathersDay.text to fathersDay.subText)
        val autumn = CalendarFestivals.getDayInfo(day(2012, 8, 7))!!
        assertEquals("立秋" to "末伏", autumn.text to autumn.subText)
        val plumAndHeat = DayInfo()
        CalendarFestivals.addInfo(plumAndHeat, "初伏", 1, 3000)
        // 出梅 is added after 初伏 and still takes the text, so the order of the addInfo calls does
        // not decide it.
        CalendarFestivals.addInfo(plumAndHeat, "出梅", 4, 2000)
        assertEquals("出梅" to "初伏", plumAndHeat.text to plumAndHeat.subText)
        // a day with none of them has no day info: the cell shows the lunar day
        assertEquals(null, CalendarFestivals.getDayInfo(day(2024, 2, 20)))
    }

    /** Job: tap a day, swipe to the next and previous month; the header date follows. */
    @Test
    fun tapSelectsADayAndSwipesChangeTheMonth() {
        val binding = home(launchHome())
        idle(200)
        binding.calendarMonthView.setSelectedDay(day(2024, 2, 10), false)
        idle(500)
        // tap 14 February: the row from Sunday 11 February, fourth column
        val row = findAll(binding.calendarMonthView, TinyWeekView::class.java)
            .first { CalendarUtils.toDateKey(it.weekStartDay!!) == 20240211 }
        val inset = row.resources.getDimension(com.zalnevan.calendar.R.dimen.calendar_day_spacing)
        // Day cells span the row width minus an inset on each side, and 3.5/7 hits the middle of
        // the fourth column. With width 1080 and inset 10, x = 10 + 1060 × 0.5 = 540.
        val x = inset + (row.width - 2 * inset) * 3.5f / 7
        val now = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // Both events share one downTime, and the up comes 50 ms after the down, forming a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10f, 0))
        idle(100)
        assertEquals("2024.02.14", binding.dateText.text.toString())

        // swipe right to left: March; then left to right twice: January
        swipe(binding, toLeft = true)
        // Swiping to another month selects its 1st.
        assertEquals("2024.03.01", binding.dateText.text.toString())
        swipe(binding, toLeft = false)
        swipe(binding, toLeft = false)
        assertEquals("2024.01.01", binding.dateText.text.toString())
    }

    private fun swipe(binding: MainHomeBinding, toLeft: Boolean) {
        val pager = binding.calendarMonthView
        val y = 30f
        // The swipe starts and ends 10 px in from the pager's edges.
        val from = if (toLeft) pager.width - 10f else 10f
        val to = if (toLeft) 10f else pager.width - 10f
        var t = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0))
        for (i in 1..10) {
            t += 10
            // There are ten moves, 10 ms apart, each a tenth of the distance.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, to, y, 0))
        // the frames of the settling scroll
        repeat(40) {
            idle(16)
            // computeScroll is called by hand every frame so the pager's scroller advances to the
            // settled page.
            pager.computeScroll()
        }
        idle(500)
    }

    /** Rule: the calendar holds February 1901 to December 2099; outside, a toast and no move. */
    @Test
    fun selectionOutsideTheRangeIsRefused() {
        val binding = home(launchHome())
        idle(200)
        binding.calendarMonthView.setSelectedDay(day(2099, 12, 31), false)
        idle(500)
        assertEquals("2099.12.31", binding.dateText.text.toString())
        // 1 January 2100 is past the upper bound. It is refused with a toast and the header keeps
        // 31 December.
        binding.calendarMonthView.setSelectedDay(day(2100, 1, 1), false)
        idle(500)
        assertEquals("查询范围只能在1901~2099年之间", ShadowToast.getTextOfLatestToast())
        assertEquals("2099.12.31", binding.dateText.text.toString())
        // The lower bound is in February 1901, and 19 February is accepted.
        binding.calendarMonthView.setSelectedDay(day(1901, 2, 19), false)
        idle(500)
        assertEquals("1901.02.19", binding.dateText.text.toString())
    }

    /** Job: title date → picker (公历, then 农历 八月十五) → the calendar jumps; back to today returns. */
    @Test
    fun datePickerJumpsAndBackToTodayReturns() {
        val binding = home(launchHome())
        idle(200)
        assertEquals(today(), binding.dateText.text.toString())
        // the page of this month starts with the row holding its 1st
        val page = findAll(binding.calendarMonthView, ListView::class.java).first {
            CalendarUtils.isSameMonth((it.adapter as WeekPagerAdapter).currentMonth, Calendar.getInstance())
        }
        val firstRow = (page.getChildAt(0) as TinyWeekView).weekStartDay!!
        // A row starts on the 1st or in the previous month. At most 6 days back, the start day is
        // at least 23 (28 − 5), hence > 22.
        assertTrue(firstRow.get(Calendar.DAY_OF_MONTH) == 1 || firstRow.get(Calendar.DAY_OF_MONTH) > 22)
        assertEquals(View.GONE, binding.backTodayView.visibility)

        var picker = openPicker(binding)
        spin(picker.yearPicker, "2030年")
        spin(picker.monthPicker, "10月")
        // The label includes the weekday and must match it exactly. 1 October 2030 is a Tuesday.
        spin(picker.dayPicker, "01日 星期二")
        picker.confirmBtn.performClick()
        idle(500)
        assertEquals("2030.10.01", binding.dateText.text.toString())
        assertEquals(View.VISIBLE, binding.backTodayView.visibility)

        picker = openPicker(binding)
        // The second child of calendarType switches the wheels to 农历.
        picker.calendarType.getChildAt(1).performClick()
        idle()
        spin(picker.yearPicker, "2025年")
        spin(picker.monthPicker, "八月")
        spin(picker.dayPicker, "十五")
        picker.confirmBtn.performClick()
        idle(500)
        // 农历 2025 八月十五 is 6 October 2025.
        assertEquals("2025.10.06", binding.dateText.text.toString())

        // 29 February, then a year without it: the day falls back to the 28th
        picker = openPicker(binding)
        spin(picker.yearPicker, "2024年")
        spin(picker.monthPicker, "02月")
        spin(picker.dayPicker, "29日 星期四")
        // The year changes after 29 February was chosen, and 2023 has no 29th, so the day is
        // clamped to the 28th.
        spin(picker.yearPicker, "2023年")
        picker.confirmBtn.performClick()
        idle(500)
        assertEquals("2023.02.28", binding.dateText.text.toString())

        binding.backTodayView.performClick()
        idle(500)
        assertEquals(today(), binding.dateText.text.toString())
        assertEquals(View.GONE, binding.backTodayView.visibility)
    }

    /** Rule: the pressed title date stays dimmed while the finger moves on it, not once it leaves. */
    @Test
    fun pressedTitleDateStaysDimmedWhileTheFingerMovesOnIt() {
        val date = home(launchHome()).dateText
        idle(200)
        fun touch(action: Int, x: Float) = date.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5f, 0))
        touch(MotionEvent.ACTION_DOWN, date.width / 2f)
        touch(MotionEvent.ACTION_MOVE, date.width / 2f + 1)
        // The title date is dimmed to 0.6 while the finger is down and inside the view.
        assertEquals(0.6f, date.alpha)
        // Moving 50 px past the right edge leaves the view, and the alpha returns to 1.
        touch(MotionEvent.ACTION_MOVE, date.width + 50f)
        assertEquals(1f, date.alpha)
    }

    /** Job: the floating week row shows under the header past the selected row; the scroll snaps to it. */
    @Test
    fun floatingWeekRowFollowsTheScrollAndTheScrollSnaps() {
        val binding = home(launchHome())
        idle(200)
        // 14 February 2024 is in the third row of its month
        binding.calendarMonthView.setSelectedDay(day(2024, 2, 14), false)
        idle(500)
        val row = TinyWeekView.DEFAULT_HEIGHT
        // This scrolls two rows plus 10 px, past the top of the selected third row, so the
        // floating row is pinned right under the header.
        binding.scrollView.scrollTo(0, row * 2 + 10)
        idle()
        assertEquals(binding.tinyWeekHead.height.toFloat(), binding.floatWeekView.translationY)

        // a drag that stops short of that row snaps to it once the finger lifts
        binding.scrollView.scrollTo(0, 0)
        val scroll = binding.scrollView
        var t = SystemClock.uptimeMillis()
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        // The drag goes from 300 to 190, 110 px up, with moves 150 ms apart.
        for (y in listOf(290f, 280f, 240f, 200f, 190f, 190f)) {
            t += 150
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, y, 0))
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10f, 190f, 0))
        // Before settling, the scroll rests between the first and second row boundaries.
        assertTrue(scroll.scrollY in row + 1 until row * 2)
        repeat(40) {
            idle(20)
            scroll.computeScroll()
        }
        // Settled, the scroll sits on the boundary, and the floating row is moved up by its own
        // height.
        assertEquals(row * 2, binding.scrollView.scrollY)
        assertEquals(-binding.floatWeekView.weekViewHeight.toFloat(), binding.floatWeekView.translationY)
    }

    /**
     * Job: the first-run seeding fills the festival and both 宜忌 tables from res/raw, also where the
     * locale writes other digits; the sync's newer tables then outlast the next launches.
     */
    @Test
    fun firstRunSeedingFillsTheAlmanacTables() {
        val locale = Locale.getDefault()
        // Under "ar" the default locale writes other digits. Seeding must not depend on them. The
        // finally restores the locale for later tests.
        Locale.setDefault(Locale("ar"))
        try {
            CalendarDataInitializer.INSTANCE.run()
            val db = AppDatabase.getInstance()
            // The seed holds 24 fixed festivals, at table version 1.0.
            assertEquals(24, db.festivalDao.selectCountOfFixation())
            assertTrue(db.dailyYiJiDao.selectCount() > 0 && db.hourYiJiDao.selectCount() > 0)
            assertEquals("1.0", Prefs.getString("sp_tab_version_prefix_festival_fixation", null))
            assertEquals("元旦", db.festivalDao.findFestivals(1, 1, 11, 20).single().name)

            // the stand-in's tables are version 1.1: 元旦 gets its text, day 0000 one more 宜
            VersionSyncTask.INSTANCE.run()
            waitFor("the imported tables") { Prefs.getString("sp_tab_version_prefix_hour_suit_avoid", null) == "1.1" }
            // Two further launches must not replace the synced 1.1 tables with the 1.0 seed.
            repeat(2) { CalendarDataInitializer.INSTANCE.run() }
            assertEquals("新年的第一天，辞旧迎新。", db.festivalDao.findFestivals(1, 1, 11, 20).single().desc)
            assertTrue(db.dailyYiJiDao.queryByJxAndGz(0, 0).suitableText.endsWith(" 纳财"))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
