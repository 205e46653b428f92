/*
 * Shows a bottom dialog with three wheels for year, month and day that can switch between the
 * solar and lunar calendars. The chosen date lives in selectedYear, selectedMonth and selectedDay,
 * and calendarType decides how those fields are read. updateMonths and updateDays rebuild the
 * years, months and days lists from that state, and the refresh methods push the lists into the
 * wheels. updatePickerValues then positions each wheel by label. Each wheel listener writes its
 * new value into the state, clamps it at the ends of the supported range, rebuilds the dependent
 * lists and repositions the wheels when needed. Switching tabs converts the current date through a
 * solar Calendar into the other system.
 */
package calendar.picker

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.almanac.data.LunarCalendar
import app.almanac.data.LunarDate
import app.base.BaseDialogFragment
import app.calendar.CalendarType
import app.calendar.CalendarUtils
import app.resource.ResourceUtils
import app.rx.DensityUtils
import app.ui.binding.PickerPanelBinding
import com.zalnevan.calendar.R
import com.zalnevan.calendar.common.picker.KiiSectionPicker
import com.zalnevan.calendar.common.widget.TabSelectorView
import java.util.Calendar
import java.util.Locale
import kotlin.math.floor

/**
 * Implements OnTabSelectListener itself so the tab selector can be wired with this; tab position 0
 * means solar and any other position means lunar.
 */
class DatePickerFragment : BaseDialogFragment<PickerPanelBinding>(), TabSelectorView.OnTabSelectListener {

    @JvmField
    var listener: DateSelectionListener? = null
    @JvmField
    var yearPicker: KiiSectionPicker<LeapPickerItem>? = null
    @JvmField
    var monthPicker: KiiSectionPicker<LeapPickerItem>? = null
    @JvmField
    var dayPicker: KiiSectionPicker<LeapPickerItem>? = null
    @JvmField
    var tabSelector: TabSelectorView? = null

    /**
     * Wheel rows: each item's value is what gets written back into the selected fields, while its
     * label is what updatePickerValues matches against.
     */
    @JvmField
    val years = ArrayList<LeapPickerItem>()
    @JvmField
    val months = ArrayList<LeapPickerItem>()
    @JvmField
    val days = ArrayList<LeapPickerItem>()

    /**
     * In SOLAR the selected month is 0-based like Calendar.MONTH; in LUNAR it is 1-based, and
     * isLeapMonth tells a leap month from the regular month of the same number.
     */
    @JvmField
    var calendarType = CalendarType.SOLAR
    @JvmField
    var isLeapMonth = false
    @JvmField
    var selectedYear = 0
    @JvmField
    var selectedMonth = 0
    @JvmField
    var selectedDay = 0

    /**
     * Today's date is kept in solar form in both modes; updateDays uses it to mark the matching
     * row with 今天.
     */
    @JvmField
    var todayYear = 0
    @JvmField
    var todayMonth = 0
    @JvmField
    var todayDay = 0

    /**
     * Starts on today's date and fills the year list once; the month and day lists are built here
     * so the wheels have content when initView binds them.
     */
    init {
        calendarType = CalendarType.SOLAR
        val calendar = Calendar.getInstance()
        calendarType = CalendarType.SOLAR
        isLeapMonth = false
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH)
        todayYear = calendar.get(Calendar.YEAR)
        todayMonth = calendar.get(Calendar.MONTH)
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        years.clear()
        // 199 entries from 1901 give the years 1901 to 2099; each row's value is the year itself,
        // so a year's wheel index is the year minus 1901.
        val startYear = 1901
        for (i in 0 until 199) {
            years.add(LeapPickerItem(formatDateItem(startYear + i, 0), startYear + i))
        }
        selectedYear = todayYear
        selectedMonth = todayMonth
        selectedDay = todayDay
        if (calendarType == CalendarType.LUNAR) {
            val lunarDate = LunarCalendar.solarToLunar(todayYear, todayMonth, todayDay)
            selectedYear = lunarDate.year
            selectedMonth = lunarDate.month
            selectedDay = lunarDate.day
            isLeapMonth = lunarDate.leap
        }
        updateMonths()
        updateDays()
    }

    override fun onTabSelected(position: Int) {
        if (position == 0) {
            setCalendarType(CalendarType.SOLAR)
        } else {
            setCalendarType(CalendarType.LUNAR)
        }
    }

    override fun getDialogWidth(): Int {
        return DensityUtils.getScreenWidth()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimationStyle(): Int {
        return R.style.CommonBottomDialogAnim
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PickerPanelBinding {
        return PickerPanelBinding.inflate(inflater, parent, attachToParent)
    }

    /**
     * Wires the wheels, the tab selector and the buttons, then loads the lists built in init;
     * updatePickerValues runs last because it positions each wheel by label within lists that are
     * already attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        yearPicker = binding.yearPicker
        monthPicker = binding.monthPicker
        dayPicker = binding.dayPicker
        // After a year change, the month list can gain or lose a lunar leap entry and the month
        // lengths can change, so both lists are rebuilt before the day is checked against the new
        // length.
        yearPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<LeapPickerItem> {
            override fun onValueChanged(picker: KiiSectionPicker<LeapPickerItem>, oldVal: LeapPickerItem, newVal: LeapPickerItem) {
                selectedYear = newVal.value
                var needUpdate = false
                // Clamp the date to the supported range at the year boundaries
                if (calendarType == CalendarType.SOLAR) {
                    // Example: choosing 1901 while 10 January (month 0) is selected moves the
                    // selection to month 1, day 19, that is 19 February 1901; in lunar mode the
                    // upper end is month 11, day 20 of 2099.
                    if (selectedYear == 1901 && (selectedMonth < 1 || (selectedMonth == 1 && selectedDay < 19))) {
                        selectedMonth = 1
                        selectedDay = 19
                        needUpdate = true
                    }
                } else if (calendarType == CalendarType.LUNAR && selectedYear == 2099 && (selectedMonth > 11 || (selectedMonth == 11 && selectedDay > 20))) {
                    selectedMonth = 11
                    selectedDay = 20
                    needUpdate = true
                }
                if (calendarType == CalendarType.LUNAR) {
                    // A leap month in the old year need not exist in the new one, so the selection
                    // falls back to the regular month of the same number.
                    isLeapMonth = false
                }
                refreshMonthPicker()
                refreshDayPicker()
                // A day past the month's length in the new year (29 February, a lunar 三十) falls
                // back to the month's last day.
                if (selectedDay > days.size) {
                    selectedDay = days.size
                    needUpdate = true
                }
                // Lunar always repositions, because isLeapMonth was just cleared and the month
                // list may have changed length, so the month wheel must move to the regular
                // month's label.
                if (needUpdate || calendarType == CalendarType.LUNAR) {
                    updatePickerValues()
                }
            }
        })
        monthPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<LeapPickerItem> {
            override fun onValueChanged(picker: KiiSectionPicker<LeapPickerItem>, oldVal: LeapPickerItem, newVal: LeapPickerItem) {
                // Solar rows carry 0-based values and lunar rows 1-based values, so selectedMonth
                // follows the active system without conversion; a lunar leap row has the same
                // value as its regular month and differs only in isLeap.
                selectedMonth = newVal.value
                var needUpdate = false
                if (calendarType == CalendarType.SOLAR) {
                    if (selectedYear == 1901 && selectedMonth < 1) {
                        selectedMonth = 1
                        needUpdate = true
                    }
                } else if (calendarType == CalendarType.LUNAR && selectedYear == 2099 && selectedMonth > 11) {
                    selectedMonth = 11
                    needUpdate = true
                }
                if (calendarType == CalendarType.LUNAR) {
                    isLeapMonth = newVal.isLeap
                }
                refreshMonthPicker()
                refreshDayPicker()
                // The day is read back from the day wheel after its list was rebuilt, so
                // selectedDay names a row that exists in the new month.
                val currentDay = dayPicker?.getCurrentValue()
                if (currentDay != null) {
                    selectedDay = currentDay.value
                }
                // February 1901 starts on the 19th, as in the year and day listeners.
                if (calendarType == CalendarType.SOLAR && selectedYear == 1901 && selectedMonth == 1 && selectedDay < 19) {
                    selectedDay = 19
                    needUpdate = true
                }
                if (needUpdate) {
                    updatePickerValues()
                }
            }
        })
        dayPicker?.setOnValueChangedListener(object : KiiSectionPicker.OnValueChangedListener<LeapPickerItem> {
            override fun onValueChanged(picker: KiiSectionPicker<LeapPickerItem>, oldVal: LeapPickerItem, newVal: LeapPickerItem) {
                // Changing only the day leaves the lists intact, so the wheels are repositioned
                // only when the clamp moved the date.
                selectedDay = newVal.value
                var needUpdate = false
                if (calendarType == CalendarType.SOLAR) {
                    if (selectedYear == 1901 && (selectedMonth < 1 || (selectedMonth == 1 && selectedDay < 19))) {
                        selectedMonth = 1
                        selectedDay = 19
                        needUpdate = true
                    }
                } else if (calendarType == CalendarType.LUNAR) {
                    if (selectedYear == 2099 && (selectedMonth > 11 || (selectedMonth == 11 && selectedDay > 20))) {
                        selectedMonth = 11
                        selectedDay = 20
                        needUpdate = true
                    }
                }
                if (needUpdate) {
                    updatePickerValues()
                }
            }
        })
        tabSelector = binding.calendarType
        if (tabSelector != null) {
            // Tab order is solar then lunar, matching onTabSelected, where position 0 maps to
            // SOLAR.
            val tabs = ArrayList<String>()
            tabs.add("${ResourceUtils.getString(R.string.solar_word) ?: ""}")
            tabs.add("${ResourceUtils.getString(R.string.lunar_word) ?: ""}")
            tabSelector?.setTabArray(tabs)
        }
        // DEFAULT_INDEX 0 shows the solar tab, matching the SOLAR state set in init.
        tabSelector?.setCurrentPosition(DEFAULT_INDEX)
        tabSelector?.setOnTabSelectListener(this)

        binding.confirmBtn.setOnClickListener(DatePickConfirmListener(this))
        binding.cancelBtn.setOnClickListener(PickerCancelListener(this))

        // Wheel bounds are list indices: with 199 years, the year wheel runs from 0 to 198.
        yearPicker?.maxValue = years.size - 1
        yearPicker?.minValue = 0
        yearPicker?.displayedValues = years
        monthPicker?.maxValue = months.size - 1
        monthPicker?.minValue = 0
        monthPicker?.displayedValues = months
        dayPicker?.maxValue = days.size - 1
        dayPicker?.minValue = 0
        dayPicker?.displayedValues = days
        updatePickerValues()
    }

    /**
     * Converts the current selection to a solar Calendar first, and setDate then reads it back in
     * the new system; calendarType has to change before setDate, because setDate converts to lunar
     * only when calendarType is already LUNAR.
     */
    fun setCalendarType(newType: CalendarType) {
        // The tab is synced before the early return, so a call from code also moves the tab when
        // the type is unchanged.
        tabSelector?.setCurrentPosition(if (newType == CalendarType.SOLAR) 0 else 1)
        if (newType == calendarType) {
            return
        }
        var calendar = Calendar.getInstance()
        if (calendarType == CalendarType.LUNAR) {
            calendar = LunarCalendar.lunarToSolar(selectedYear, selectedMonth, selectedDay, isLeapMonth)
        } else {
            // Only year, month and day are set on the current instance, so the time of day stays
            // at the moment of the call.
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, selectedMonth)
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay)
        }
        calendarType = newType
        setDate(calendar)
        refreshMonthPicker()
        refreshDayPicker()
        updatePickerValues()
    }

    /**
     * Position picks the field (0 year, 1 month, 2 day); for example, (2024, 0) gives 2024年 and
     * (3, 1) gives 03月. Callers pass the 1-based month, so solar month index 2 is shown as 03月.
     */
    fun formatDateItem(value: Int, position: Int): String {
        return when (position) {
            0 -> String.format(Locale.getDefault(), "%04d年", value)
            1 -> String.format(Locale.getDefault(), "%02d月", value)
            2 -> String.format(Locale.getDefault(), "%02d日", value)
            else -> String.format(Locale.getDefault(), "%02d", value)
        }
    }

    /**
     * Uses the same positions as formatDateItem, and its year label has the same format, so the
     * year list built with formatDateItem serves both systems.
     */
    fun formatLunarItem(value: Int, position: Int, isLeap: Boolean): String {
        return when (position) {
            0 -> String.format(Locale.getDefault(), "%04d年", value)
            // Month n takes MONTH_CHARS[n - 1], with 闰 in front for a leap month; values below 1
            // give an empty label.
            1 -> {
                if (value < 1) {
                    ""
                } else {
                    "${if (isLeap) "闰" else ""}${LunarDate.MONTH_CHARS[(value - 1) % 12]}月"
                }
            }
            // Days 10, 20 and 30 have fixed labels; any other day is built from its tens digit and
            // its units digit, for example 15 gives TENS_CHARS[1] + DAY_CHARS[5] and 23 gives
            // TENS_CHARS[2] + DAY_CHARS[3].
            2 -> {
                when {
                    value < 0 -> ""
                    value == 10 -> "初十"
                    value == 20 -> "二十"
                    value == 30 -> "三十"
                    else -> LunarDate.TENS_CHARS[floor(value.toDouble() / 10.0).toInt() % 5] + LunarDate.DAY_CHARS[value % 10]
                }
            }
            else -> String.format(Locale.getDefault(), "%02d", value)
        }
    }

    /**
     * Rebuilds the day list for the selected month; row values run from 1 to the month length, so
     * a day's row index is the day minus 1, which updatePickerValues relies on.
     */
    fun updateDays() {
        days.clear()
        if (calendarType == CalendarType.LUNAR) {
            // A leap month has its own length, looked up by the year alone.
            val dayCount = if (!isLeapMonth) LunarCalendar.getMonthDays(selectedYear, selectedMonth) else LunarCalendar.getLeapMonthDays(selectedYear)
            for (i in 1..dayCount) {
                days.add(LeapPickerItem(formatLunarItem(i, 2, isLeapMonth), i))
            }
        } else {
            // Months other than February come from LunarCalendar.DAYS_IN_MONTH, indexed by the
            // 0-based month.
            var daysInMonth = if (selectedMonth != 1) {
                LunarCalendar.DAYS_IN_MONTH[selectedMonth.coerceAtLeast(0) % LunarCalendar.DAYS_IN_MONTH.size]
            } else {
                // Gregorian leap rule: 2023 gives 28 and 2024 gives 29; 1900 is divisible by 100
                // but not by 400 and gives 28, while 2000 is divisible by 400 and gives 29.
                if (selectedYear % 4 != 0 || selectedYear % 100 == 0) {
                    if (selectedYear % 400 != 0) 28 else 29
                } else {
                    29
                }
            }
            val calendar = Calendar.getInstance()
            // This calendar supplies each row's weekday; it is advanced one day per row after the
            // label is built.
            calendar.set(selectedYear, selectedMonth, 1)
            for (i in 1..daysInMonth) {
                var dayLabel: String
                // Today's row shows 今天 instead of the weekday, for example 05日 今天.
                if (todayYear == calendar.get(Calendar.YEAR) && todayMonth == calendar.get(Calendar.MONTH) && todayDay == calendar.get(Calendar.DAY_OF_MONTH)) {
                    dayLabel = String.format(Locale.getDefault(), "%02d日 今天", calendar.get(Calendar.DAY_OF_MONTH))
                } else {
                    dayLabel = String.format(Locale.getDefault(), "%02d日 %s", calendar.get(Calendar.DAY_OF_MONTH), CalendarUtils.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK), 0))
                }
                days.add(LeapPickerItem(dayLabel, i))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    /**
     * Bounds are reset after the list is rebuilt, since a solar month can go from 28 to 31 rows
     * and a lunar month from 29 to 30.
     */
    fun refreshDayPicker() {
        updateDays()
        dayPicker?.maxValue = days.size - 1
        dayPicker?.minValue = 0
        dayPicker?.displayedValues = days
        dayPicker?.postInvalidate()
    }

    /**
     * In lunar mode, a leap month's row is inserted right after the regular month with the same
     * number, so a year with a leap fourth month has 13 rows with 4 and leap 4 side by side; solar
     * rows carry values 0 to 11.
     */
    fun updateMonths() {
        months.clear()
        if (calendarType == CalendarType.LUNAR) {
            val leapMonth = LunarCalendar.getLeapMonth(selectedYear)
            for (i in 1..12) {
                months.add(LeapPickerItem(formatLunarItem(i, 1, false), i))
                if (leapMonth == i) {
                    months.add(LeapPickerItem(formatLunarItem(i, 1, true), i, true))
                }
            }
        } else {
            for (i in 1..12) {
                months.add(LeapPickerItem(formatDateItem(i, 1), i - 1))
            }
        }
    }

    fun refreshMonthPicker() {
        updateMonths()
        monthPicker?.maxValue = months.size - 1
        monthPicker?.minValue = 0
        monthPicker?.displayedValues = months
        monthPicker?.postInvalidate()
    }

    /**
     * Takes a solar date and stores it in the active system. It rebuilds the lists but does not
     * move the wheels, so callers refresh and reposition afterwards, as setCalendarType does; a
     * null calendar changes nothing.
     */
    fun setDate(calendar: Calendar?) {
        if (calendar == null) {
            return
        }
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH)
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH)
        if (calendarType == CalendarType.LUNAR) {
            val lunarDate = LunarCalendar.solarToLunar(selectedYear, selectedMonth, selectedDay)
            selectedYear = lunarDate.year
            selectedMonth = lunarDate.month
            selectedDay = lunarDate.day
            isLeapMonth = lunarDate.leap
        }
        updateMonths()
        updateDays()
    }

    /**
     * Wheels are positioned by matching label text, so each label here must be built the same way
     * as the list entries. Solar day rows carry weekday text, so the day row's own label is used.
     */
    fun updatePickerValues() {
        // Lunar day labels ignore the isLeap flag, so passing isLeapMonth only affects the month
        // label.
        if (calendarType == CalendarType.LUNAR) {
            yearPicker?.setValue(formatLunarItem(selectedYear, 0, isLeapMonth))
            monthPicker?.setValue(formatLunarItem(selectedMonth, 1, isLeapMonth))
            dayPicker?.setValue(formatLunarItem(selectedDay, 2, isLeapMonth))
        } else {
            yearPicker?.setValue(formatDateItem(selectedYear, 0))
            monthPicker?.setValue(formatDateItem(selectedMonth + 1, 1))
            // Falls back to the bare day label when selectedDay is outside the list.
            dayPicker?.setValue(days.getOrNull(selectedDay - 1)?.label ?: formatDateItem(selectedDay, 2))
        }
    }

    interface DateSelectionListener {
        fun onDateSelected(dateValue: DateValue?)
    }

    /**
     * Adds the leap flag so a leap lunar month row can be told apart from the regular month with
     * the same value; the two-argument constructor leaves it false.
     */
    class LeapPickerItem : PickerItem {

        @JvmField
        var isLeap: Boolean = false

        constructor(label: String, value: Int) : super(label, value)

        constructor(label: String, value: Int, isLeap: Boolean) : super(label, value) {
            this.isLeap = isLeap
        }
    }

    /**
     * Holds a chosen date with its calendar system; month goes to Calendar.set unchanged, so it is
     * taken as 0-based.
     */
    class DateValue {

        @JvmField
        var calendarType = CalendarType.SOLAR
        @JvmField
        var year = 0
        @JvmField
        var month = 0
        @JvmField
        var day = 0

        /**
         * Starts from CalendarUtils.startOfDay of the current time and replaces only year, month
         * and day, so the result keeps that time of day; the fields are applied as a solar date
         * whatever calendarType says.
         */
        fun toCalendar(): Calendar {
            val calendar = CalendarUtils.startOfDay(System.currentTimeMillis())
            calendar.set(this.year, this.month, this.day)
            return calendar
        }
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }
}
