/*
 * Bottom dialog with three linked wheels for year, month and day that switches between the solar
 * and lunar calendar. The selection lives in year, month and day, while years, months and days
 * hold each wheel's entries. A wheel change runs its onXPicked handler, which updates the fields,
 * clamps them to the supported range, rebuilds dependent lists through the refresh methods and,
 * where needed, pushes the fields back with syncPickerValues. Solar months are zero-based as in
 * Calendar; lunar months are one-based, with isLeapMonth marking a leap month. Confirming converts
 * a lunar selection to solar before handing it to listener.
 */
package com.zalnevan.calendar.common.picker

import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View

import base.calendar.core.module.date.CalendarType
import base.calendar.core.module.date.DateUtils
import base.calendar.core.module.lunar.LunarCalendar
import base.calendar.core.module.lunar.LunarDate
import base.calendar.core.module.picker.PickerItem
import base.kit.common.util.ResourceUtils

import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.widget.TabSelectorView
import com.dordenia.common.app.BaseDialogFragment

import java.util.Calendar
import java.util.Locale

import kotlin.math.floor

class DateSelectPicker : BaseDialogFragment(), TabSelectorView.OnTabSelectListener {

    /**
     * Wheels are looked up in initView and stay null until then, hence the safe calls throughout.
     */
    private var yearPicker: KiiSectionPicker<DateItem>? = null
    private var monthPicker: KiiSectionPicker<DateItem>? = null
    private var dayPicker: KiiSectionPicker<DateItem>? = null
    private var tabSelector: TabSelectorView? = null

    var listener: OnDateSelectListener? = null

    /**
     * Entries the wheels display; each entry's value is the number stored in year, month or day.
     */
    private val years = ArrayList<DateItem>()
    private val months = ArrayList<DateItem>()
    private val days = ArrayList<DateItem>()

    private var calendarType = CalendarType.SOLAR
    /**
     * Only read in LUNAR mode, where it picks the leap month sharing its number with month.
     */
    private var isLeapMonth = false

    /**
     * month is zero-based in SOLAR mode (0 = January) and one-based in LUNAR mode.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    /**
     * Today's date, captured once at construction, used to mark today's entry in the solar day
     * labels.
     */
    private val todayYear: Int
    private val todayMonth: Int
    private val todayDay: Int

    init {
        val calendar = Calendar.getInstance()
        calendarType = CalendarType.SOLAR
        isLeapMonth = false
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        todayYear = calendar.get(Calendar.YEAR)
        todayMonth = calendar.get(Calendar.MONTH)
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)

        years.clear()
        // The year list spans 1901 to 2099, 199 entries, and is the same in both modes.
        for (i in 1901..2099) {
            years.add(DateItem(formatPart(i, 0), i))
        }
        // Fills months and days before any view exists; initView then hands the lists to the
        // wheels.
        setDate(calendar)
    }

    override fun getLayoutId(): Int {
        return R.layout.model_date_select_dialog
    }

    override fun getDialogWidth(): Int {
        // Full display width in pixels, so the dialog spans the screen.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimationStyle(): Int {
        return R.style.KiiAnimationBottomUpFade
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewDestroyed() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        yearPicker = view.findViewById(R.id.date_select_year_picker)
        monthPicker = view.findViewById(R.id.date_select_month_picker)
        dayPicker = view.findViewById(R.id.date_select_day_picker)

        yearPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<DateItem> {
            public override fun onValueChanged(picker: KiiSectionPicker<*>, oldVal: DateItem, newVal: DateItem) {
                onYearPicked(newVal)
            }
        })
        monthPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<DateItem> {
            public override fun onValueChanged(picker: KiiSectionPicker<*>, oldVal: DateItem, newVal: DateItem) {
                onMonthPicked(newVal)
            }
        })
        dayPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<DateItem> {
            public override fun onValueChanged(picker: KiiSectionPicker<*>, oldVal: DateItem, newVal: DateItem) {
                onDayPicked(newVal)
            }
        })

        tabSelector = view.findViewById(R.id.date_select_tab_selector)
        if (tabSelector != null) {
            // Tab 0 is solar and tab 1 lunar, matching onTabSelected.
            val tabArray = ArrayList<String>()
            tabArray.add(ResourceUtils.getString(R.string.common_calendar_solar) ?: "")
            tabArray.add(ResourceUtils.getString(R.string.common_calendar_luner) ?: "")
            tabSelector!!.setTabArray(tabArray)
        }
        tabSelector?.setCurrentPosition(0)
        tabSelector?.setOnTabSelectListener(this)

        val leftBtn = view.findViewById<View>(R.id.date_select_button_left)
        // Kind 0 is confirm and kind 1 cancel; see ButtonClickListener.
        leftBtn?.setOnClickListener(ButtonClickListener(0, this))
        val rightBtn = view.findViewById<View>(R.id.date_select_button_right)
        rightBtn?.setOnClickListener(ButtonClickListener(1, this))

        // Bounds are list indexes, so the maximum is size minus one.
        yearPicker?.setMaxValue(years.size - 1)
        yearPicker?.setMinValue(0)
        yearPicker?.setDisplayedValues(years)

        monthPicker?.setMaxValue(months.size - 1)
        monthPicker?.setMinValue(0)
        monthPicker?.setDisplayedValues(months)

        dayPicker?.setMaxValue(days.size - 1)
        dayPicker?.setMinValue(0)
        dayPicker?.setDisplayedValues(days)

        // Selects the initial date once every wheel has its list.
        syncPickerValues()
    }


    /**
     * Year changes rebuild both the month and day lists, since leap months and month lengths
     * depend on the year.
     */
    private fun onYearPicked(newValItem: DateItem) {
        var needFix = false
        val selectYear = newValItem.value
        year = selectYear
        // Keep the selection inside the supported date range
        if (calendarType == CalendarType.SOLAR) {
            if (year == 1901) {
                if (month < 1 || (month == 1 && day < 19)) {
                    month = 1
                    day = 19
                    needFix = true
                }
            }
        } else if (calendarType == CalendarType.LUNAR) {
            if (year == 2099) {
                if (month > 11 || (month == 11 && day > 20)) {
                    month = 11
                    day = 20
                    needFix = true
                }
            }
        }

        // The month list is rebuilt for the new year, so a leap selection from the old year is
        // dropped.
        if (calendarType == CalendarType.LUNAR) {
            isLeapMonth = false
        }
        refreshMonthPicker()
        refreshDayPicker()
        // A day past the month's length in the new year (29 February, a lunar 三十) falls back to
        // the month's last day.
        if (day > days.size) {
            day = days.size
            needFix = true
        }
        // LUNAR mode always resyncs, since the leap flag may have been cleared and the rebuilt
        // month list can have a leap entry in a different place, shifting later months.
        if (needFix || calendarType == CalendarType.LUNAR) {
            syncPickerValues()
        }
    }

    /**
     * The entry's value is zero-based in SOLAR and one-based in LUNAR mode, with isLeap telling a
     * leap month from the plain month of the same number.
     */
    private fun onMonthPicked(newValItem: DateItem) {
        var needFix = false
        val selectMonth = newValItem.value
        month = selectMonth
        if (calendarType == CalendarType.SOLAR) {
            if (year == 1901) {
                // Only the month is clamped here; the day is then taken from whatever the rebuilt
                // day picker shows, and clamped below.
                if (month < 1) {
                    month = 1
                    needFix = true
                }
            }
        } else if (calendarType == CalendarType.LUNAR) {
            if (year == 2099) {
                if (month > 11) {
                    month = 11
                    needFix = true
                }
            }
        }

        // Must be set before refreshDayPicker, because rebuildDays uses the leap month's own
        // length when the flag is set.
        if (calendarType == CalendarType.LUNAR) {
            isLeapMonth = newValItem.isLeap
        }
        refreshMonthPicker()
        refreshDayPicker()
        // day is taken from the entry the day wheel reports after its list was replaced, not kept
        // from before.
        val selectDayItem = dayPicker?.getCurrentValue()
        if (selectDayItem != null) {
            day = selectDayItem.value
        }
        // February 1901 starts on the 19th, as in onYearPicked and onDayPicked.
        if (calendarType == CalendarType.SOLAR && year == 1901 && month == 1 && day < 19) {
            day = 19
            needFix = true
        }
        if (needFix) {
            syncPickerValues()
        }
    }

    /**
     * The lists do not depend on the day, so only the range edges are checked and nothing is
     * rebuilt.
     */
    private fun onDayPicked(newValItem: DateItem) {
        var needFix = false
        val selectDay = newValItem.value
        day = selectDay
        if (calendarType == CalendarType.SOLAR) {
            if (year == 1901) {
                if (month < 1 || (month == 1 && day < 19)) {
                    month = 1
                    day = 19
                    needFix = true
                }
            }
        } else if (calendarType == CalendarType.LUNAR) {
            if (year == 2099) {
                if (month > 11 || (month == 11 && day > 20)) {
                    month = 11
                    day = 20
                    needFix = true
                }
            }
        }

        if (needFix) {
            syncPickerValues()
        }
    }

    /**
     * In LUNAR mode the solar date is converted first; both lists are rebuilt, but the wheels are
     * not touched. Null is ignored.
     */
    fun setDate(calendar: Calendar?) {
        if (calendar == null) {
            return
        }
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        if (calendarType == CalendarType.LUNAR) {
            val lunarDate = LunarCalendar.solarToLunar(year, month, day)
            year = lunarDate.year
            month = lunarDate.month
            day = lunarDate.day
            isLeapMonth = lunarDate.isLeap
        }

        rebuildMonths()
        rebuildDays()
    }

    /**
     * Lunar days use the leap month's length when isLeapMonth is set; solar days walk a Calendar
     * from the 1st, labelling today "今天" and other days with DateUtils.getDayLabel. Values run
     * from 1.
     */
    private fun rebuildDays() {
        days.clear()
        if (calendarType == CalendarType.LUNAR) {
            var maxDay: Int
            maxDay = if (isLeapMonth) {
                LunarCalendar.getLeapMonthDays(year)
            } else {
                LunarCalendar.getLunarMonthDays(year, month)
            }
            var day = 1
            while (day <= maxDay) {
                days.add(DateItem(formatLunarPart(day, 2, isLeapMonth), day))
                day++
            }
        } else {
            val maxDay = getDaysOfMonth(year, month)
            val calendar = Calendar.getInstance()
            // Only the date fields are set; the time of day stays the current one.
            calendar.set(year, month, 1)
            var day = 1
            var dateText: String
            while (day <= maxDay) {
                val pickedY = calendar.get(Calendar.YEAR)
                val pickedM = calendar.get(Calendar.MONTH)
                val pickedD = calendar.get(Calendar.DAY_OF_MONTH)
                if (todayYear == pickedY && todayMonth == pickedM && todayDay == pickedD) {
                    dateText = String.format(Locale.getDefault(), "%02d日 今天", pickedD)
                } else {
                    val by = DateUtils.getDayLabel(calendar, 0)
                    dateText = String.format(Locale.getDefault(), "%02d日 %s", pickedD, by)
                }
                days.add(DateItem(dateText, day))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                day++
            }
        }
    }

    /**
     * Rebuilds the list, then resets the wheel's bounds and entries to it and redraws.
     */
    private fun refreshDayPicker() {
        rebuildDays()
        dayPicker?.setMaxValue(days.size - 1)
        dayPicker?.setMinValue(0)
        dayPicker?.setDisplayedValues(days)
        dayPicker?.postInvalidate()
    }

    /**
     * Lunar years insert a leap entry right after the month it repeats: if getLeapMonth returns 4,
     * entries are 1, 2, 3, 4, leap 4, 5 and on, 13 in all. Solar entries show 01月 to 12月 with
     * values 0 to 11.
     */
    private fun rebuildMonths() {
        months.clear()
        if (calendarType == CalendarType.LUNAR) {
            val leapMonth = LunarCalendar.getLeapMonth(year)
            var month = 1
            while (month <= 12) {
                months.add(DateItem(formatLunarPart(month, 1, false), month))
                if (leapMonth == month) {
                    months.add(DateItem(formatLunarPart(month, 1, true), month, true))
                }
                month++
            }
        } else {
            var month = 1
            while (month <= 12) {
                months.add(DateItem(formatPart(month, 1), month - 1))
                month++
            }
        }
    }

    private fun refreshMonthPicker() {
        rebuildMonths()
        monthPicker?.setMaxValue(months.size - 1)
        monthPicker?.setMinValue(0)
        monthPicker?.setDisplayedValues(months)
        monthPicker?.postInvalidate()
    }

    /**
     * Selects entries by label text, rebuilding each label the way the lists build them, so both
     * must keep the same format.
     */
    private fun syncPickerValues() {
        if (calendarType == CalendarType.LUNAR) {
            yearPicker?.setValue(formatLunarPart(year, 0, isLeapMonth))
            monthPicker?.setValue(formatLunarPart(month, 1, isLeapMonth))
            dayPicker?.setValue(formatLunarPart(day, 2, isLeapMonth))
        } else {
            yearPicker?.setValue(formatPart(year, 0))
            // month is zero-based, so March (2) is shown as 03月.
            monthPicker?.setValue(formatPart(month + 1, 1))
            // The day label is built as in rebuildDays, with its weekday or "今天" suffix.
            val calendar = Calendar.getInstance()
            calendar.set(year, month, day)
            val dayText = if (todayYear == year && todayMonth == month && todayDay == day) {
                String.format(Locale.getDefault(), "%02d日 今天", day)
            } else {
                String.format(Locale.getDefault(), "%02d日 %s", day, DateUtils.getDayLabel(calendar, 0))
            }
            dayPicker?.setValue(dayText)
        }
    }

    /**
     * partType 0 is year, 1 month, 2 day, anything else a bare two-digit number; e.g. (7, 1) gives
     * 07月.
     */
    private fun formatPart(value: Int, partType: Int): String {
        return if (partType == 0) {
            String.format(Locale.getDefault(), "%04d年", value)
        } else if (partType == 1) {
            String.format(Locale.getDefault(), "%02d月", value)
        } else if (partType == 2) {
            String.format(Locale.getDefault(), "%02d日", value)
        } else {
            String.format(Locale.getDefault(), "%02d", value)
        }
    }

    private fun formatLunarPart(value: Int, partType: Int, isLeapMonth: Boolean): String {
        return if (partType == 0) {
            String.format(Locale.getDefault(), "%04d年", value)
        } else if (partType == 1) {
            val month = value
            if (month < 1) {
                return ""
            }
            // Month 1 maps to index 0; leap months get the 闰 prefix.
            var monthDesc = LunarDate.MONTH_NAMES[(month - 1) % 12]
            monthDesc = (if (isLeapMonth) "闰" else "") + monthDesc + "月"
            return monthDesc
        } else if (partType == 2) {
            val day = value
            if (day < 0) {
                return ""
            }
            var dayDesc: String
            // 10, 20 and 30 have fixed names; other days join a prefix chosen by the tens digit
            // with a digit name, e.g. day 15 uses prefix index 1 and digit index 5, day 23 prefix
            // 2 and digit 3.
            dayDesc = when {
                day == 10 -> "初十"
                day == 20 -> "二十"
                day == 30 -> "三十"
                else -> {
                    val tenIndex = floor(day / 10.0).toInt() % 5
                    LunarDate.DAY_TEN_PREFIXES[tenIndex] + LunarDate.DAY_DIGITS[day % 10]
                }
            }
            dayDesc
        } else {
            String.format(Locale.getDefault(), "%02d", value)
        }
    }

    /**
     * February follows the Gregorian leap rule: 2000 and 2024 give 29, 2023 gives 28. Other months
     * index SOLAR_MONTH_DAYS by zero-based month, a negative month counting as January.
     */
    private fun getDaysOfMonth(year: Int, zeroMonth: Int): Int {
        if (zeroMonth == Calendar.FEBRUARY) {
            return if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
        }
        val month = if (zeroMonth < 0) 0 else zeroMonth
        return LunarCalendar.SOLAR_MONTH_DAYS[month % LunarCalendar.SOLAR_MONTH_DAYS.size]
    }


    override fun onTabSelected(position: Int) {
        if (position == 0) {
            switchCalendarType(CalendarType.SOLAR)
        } else {
            switchCalendarType(CalendarType.LUNAR)
        }
    }

    /**
     * The tab is set first, even when the type is unchanged, so a repeated selection still shows
     * the right tab.
     */
    private fun switchCalendarType(newCalendarType: CalendarType) {
        tabSelector?.setCurrentPosition(if (newCalendarType == CalendarType.SOLAR) 0 else 1)

        if (newCalendarType == calendarType) {
            return
        }
        // Builds a solar Calendar from the fields, converting from lunar or setting them directly,
        // since solar fields already use Calendar's numbering.
        var date = Calendar.getInstance()
        if (calendarType == CalendarType.LUNAR) {
            date = LunarCalendar.lunarToSolar(year, month, day, isLeapMonth)
        } else {
            date.set(Calendar.YEAR, year)
            date.set(Calendar.MONTH, month)
            date.set(Calendar.DAY_OF_MONTH, day)
        }
        // Must change before setDate, which converts to lunar only when calendarType is already
        // LUNAR.
        this.calendarType = newCalendarType
        setDate(date)

        // setDate only rebuilds the lists; the wheels still need new bounds, entries and
        // selection.
        refreshMonthPicker()
        refreshDayPicker()
        syncPickerValues()
    }


    /**
     * isLeap marks the leap copy of a lunar month and is false for every other entry.
     */
    class DateItem : PickerItem {
        internal var isLeap: Boolean = false

        constructor(name: String, value: Int) : super(name, value) {

        }
        constructor(name: String, value: Int, isLeap: Boolean) : super(name, value) {
            this.isLeap = isLeap
        }
    }

    interface OnDateSelectListener {

        fun onDateSelected(result: DateResult)
    }

    /**
     * year, month and day form a solar date with a zero-based month; calendarType records only the
     * tab active at confirmation.
     */
    class DateResult {
        var year: Int = 0
        var month: Int = 0
        var day: Int = 0
        var calendarType = CalendarType.SOLAR

        /**
         * Starts from a calendar for the current moment, so the result carries the time of day of
         * the call.
         */
        fun toCalendar(): Calendar {
            val calendar = DateUtils.calendarOf(System.currentTimeMillis())
            calendar.set(year, month, day)
            return calendar
        }
    }

    private class ButtonClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

        override fun onClick(v: View?) {
            when(kind) {
                0 -> {
                    val picker = target as DateSelectPicker
                    val listener = picker.listener
                    if (listener != null) {
                        var year = picker.year
                        var month = picker.month
                        var day = picker.day
                        // Lunar selections are converted, so the listener receives a solar date in
                        // both modes.
                        if (picker.calendarType == CalendarType.LUNAR) {
                            val calendar = LunarCalendar.lunarToSolar(year, month, day, picker.isLeapMonth)
                            year = calendar.get(Calendar.YEAR)
                            month = calendar.get(Calendar.MONTH)
                            day = calendar.get(Calendar.DAY_OF_MONTH)
                        }
                        val result = DateResult()
                        result.year = year
                        result.month = month
                        result.day = day
                        result.calendarType = picker.calendarType
                        listener.onDateSelected(result)
                    }
                    // Dismisses whether or not a listener is set.
                    picker.dismissAllowingStateLoss()
                }
                1 -> (target as DateSelectPicker).dismissAllowingStateLoss()
                else -> throw NullPointerException()
            }
        }
    }
}
