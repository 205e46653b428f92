package app.calendar

import java.util.Calendar

/**
 * Month-grid arithmetic of the calendar. The calendar covers February 1901 to December 2099;
 * month positions count from BASE_DATE.
 */
object CalendarUtils {

    // 1901年2月1日, 第0个月
    @JvmField
    val BASE_DATE: Calendar = Calendar.getInstance().apply {
        // clear() unsets every field, so BASE_DATE falls at midnight in the default time zone.
        clear()
        set(1901, Calendar.FEBRUARY, 1)
    }

    // 1901年2月 ~ 2099年12月的月数
    const val MONTH_SPAN = (2099 - 1901) * 12 + Calendar.DECEMBER - Calendar.FEBRUARY + 1

    // 可选日期范围 1901-02-19 ~ 2099-12-31, 以 yyyyMMdd 表示
    private const val MIN_DATE_KEY = 19010219
    private const val MAX_DATE_KEY = 20991231

    private val WEEKDAY_NAMES = arrayOf("日", "一", "二", "三", "四", "五", "六")

    @JvmStatic
    fun monthsBetweenCalendars(start: Calendar, end: Calendar): Int {
        // Counts calendar months and ignores days. Jan 31 to Feb 1 gives 1, and the result is
        // negative when end is earlier.
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 +
                end.get(Calendar.MONTH) - start.get(Calendar.MONTH)
    }

    @JvmStatic
    fun monthsBetween(startMillis: Long, endMillis: Long): Int {
        // Both times are cut to midnight first, though only year and month take part.
        return monthsBetweenCalendars(startOfDay(startMillis), startOfDay(endMillis))
    }

    /**
     * The first day of the month at the given position from BASE_DATE.
     */
    @JvmStatic
    fun getBaseMonth(position: Int): Calendar {
        // Works on a copy so the shared BASE_DATE is never changed. Position 0 is February 1901,
        // and position 11 is January 1902.
        val calendar = copyCalendar(BASE_DATE)
        calendar.add(Calendar.MONTH, position)
        return calendar
    }

    @JvmStatic
    fun isSameMonth(first: Calendar, second: Calendar): Boolean {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                first.get(Calendar.MONTH) == second.get(Calendar.MONTH)
    }

    @JvmStatic
    fun isSameDay(first: Calendar?, second: Calendar?): Boolean {
        if (first == null || second == null) return false
        return isSameMonth(first, second) &&
                first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)
    }

    @JvmStatic
    fun isInRange(calendar: Calendar): Boolean {
        // yyyyMMdd keys order like dates, so 19010218 (the day before the range starts) is out and
        // 19010219 is in.
        return toDateKey(calendar) in MIN_DATE_KEY..MAX_DATE_KEY
    }

    /**
     * Rows of the month grid of the month holding the given time, weeks starting on firstDayOfWeek.
     */
    @JvmStatic
    fun getWeekCount(timeInMillis: Long, firstDayOfWeek: Int): Int {
        val monthStart = getMonthStart(timeInMillis)
        // Days from the grid's first column to the 1st. With weeks starting on Sunday (1) and the
        // 1st on a Wednesday (4), the offset is 3. The added 7 keeps the remainder non-negative.
        val offset = (monthStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        val days = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The ceiling of (offset + days) / 7. An offset of 3 with 31 days gives 40 / 7 = 5 rows.
        return (offset + days + 6) / 7
    }

    /**
     * The row (from 1) of the given day in its month grid.
     */
    @JvmStatic
    fun getWeekOfMonth(timeInMillis: Long, firstDayOfWeek: Int): Int {
        val monthStart = getMonthStart(timeInMillis)
        val offset = (monthStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        // With offset 3, day 5 gives (3 + 4) / 7 + 1 = 2, the second row.
        return (offset + startOfDay(timeInMillis).get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1
    }

    /**
     * The first day of the month grid of the month holding the given day: the start of the week
     * holding the 1st.
     */
    @JvmStatic
    fun getWeekStart(timeInMillis: Long, firstDayOfWeek: Int): Calendar {
        val calendar = getMonthStart(timeInMillis)
        val offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        // Steps back by offset days, which may land in the previous month.
        calendar.add(Calendar.DATE, -offset)
        return calendar
    }

    @JvmStatic
    fun getMonthStart(timeInMillis: Long): Calendar {
        val calendar = startOfDay(timeInMillis)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar
    }

    @JvmStatic
    fun startOfDay(timeInMillis: Long): Calendar {
        // Uses the default time zone, so midnight is local midnight.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * style 0: "星期一", style 1: "一".
     */
    @JvmStatic
    fun getWeekdayName(dayOfWeek: Int, style: Int): String {
        // Calendar.SUNDAY (1) maps to 日 at index 0. A dayOfWeek of 0 wraps to 六.
        val name = WEEKDAY_NAMES[(dayOfWeek - 1 + 7) % 7]
        return if (style == 0) "星期$name" else name
    }

    /**
     * yyyyMMdd, e.g. 20240305.
     */
    @JvmStatic
    fun toDateKey(calendar: Calendar): Int {
        // Calendar.MONTH counts from 0, hence the + 1.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * A festival date key: lunar flag, month and day, e.g. lunar 8/15 gives 10815.
     */
    @JvmStatic
    fun encodeDate(month: Int, day: Int, lunar: Int): Int {
        // lunar is 0 for solar dates, so solar 10/1 gives 1001.
        return lunar * 10000 + month * 100 + day
    }

    @JvmStatic
    fun copyCalendar(calendar: Calendar): Calendar = calendar.clone() as Calendar
}

fun Calendar.isSameDay(other: Calendar?): Boolean = CalendarUtils.isSameDay(this, other)

fun Calendar.copy(): Calendar = CalendarUtils.copyCalendar(this)

fun copyCalendar(calendar: Calendar): Calendar = CalendarUtils.copyCalendar(calendar)
