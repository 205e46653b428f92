/*
 * Converts between Gregorian dates and lunar dates for 1900 to 2099, and finds the 24 solar term
 * days, using the per-year bit words from LunarParser.getYearInfos() and the term data in
 * LunarParser. Day counts are measured in UTC from the base date 1900-01-31 through
 * getUTCTimeInMillis. solarToLunar and lunarToSolar therefore walk the same year and month lengths
 * in opposite directions. getYearDays, getMonthDays, getLeapMonth and getLeapMonthDays each decode
 * one year's word and clamp the year the way clampYear does. getTermName and getTermId build on
 * getPeriodDay to label a date.
 */
package app.almanac.data

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

object LunarCalendar {
    @JvmField
    val DAYS_IN_MONTH = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
    @JvmField
    val SOLAR_TERMS = arrayOf(
        "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
        "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
    )
    @JvmField
    val SEQUENCE_IDS = (10000..10023).toList().toTypedArray()

    /**
     * 阳历转阴历
     */
    fun solarToLunar(year: Int, month: Int, day: Int): LunarDate {
        val lunarDate = LunarDate()
        // 距 1900-01-31 的天数
        var dayOffset = Math.rint(
            (getUTCTimeInMillis(year, month, day) - getUTCTimeInMillis(1900, 0, 31)) / 8.64E07
        ).toInt()
        var isLeap = false
        var lunarYear = 1900
        var periodDays = 0
        // Subtracts whole lunar years until the offset is used up. An offset of 0, the base date
        // itself, skips the loop and yields year 1900, month 1, day 1.
        while (lunarYear < 2100 && dayOffset > 0) {
            periodDays = getYearDays(lunarYear)
            dayOffset -= periodDays
            lunarYear++
        }
        // The offset went negative, so the last year subtracted is the one containing the date;
        // periodDays still holds its length and is added back.
        if (dayOffset < 0) {
            dayOffset += periodDays
            lunarYear--
        }
        lunarDate.year = lunarYear

        val leapMonthIndex = getLeapMonth(lunarYear)
        var lunarMonth = 1
        var inLeapMonth = false
        while (lunarMonth <= 12 && dayOffset > 0) {
            // On first reaching the month after the leap month, the counter steps back so the leap
            // month is subtracted next, since it follows its regular month. inLeapMonth stays true
            // while the leap month is the one being consumed.
            if (leapMonthIndex > 0 && lunarMonth == leapMonthIndex + 1 && !inLeapMonth) {
                // 先扣除闰月的天数
                lunarMonth--
                periodDays = getLeapMonthDays(lunarDate.year)
                inLeapMonth = true
            } else {
                periodDays = getMonthDays(lunarDate.year, lunarMonth)
            }
            if (inLeapMonth && lunarMonth == leapMonthIndex + 1) {
                inLeapMonth = false
            }
            dayOffset -= periodDays
            lunarMonth++
        }

        // An offset of exactly 0 at the leap boundary means a month just ended. If the regular
        // month ended, the date is day 1 of the leap month; if the leap month ended, it is day 1
        // of the next regular month.
        if (dayOffset == 0 && leapMonthIndex > 0 && lunarMonth == leapMonthIndex + 1) {
            if (!inLeapMonth) {
                lunarMonth--
                isLeap = true
            }
        } else {
            isLeap = inLeapMonth
        }

        // Example: offset 20 in a year whose month 1 has 30 days gives 20 - 30 = -10 and month 2.
        // Adding 30 back gives offset 20 and month 1, so the date is day 21.
        if (dayOffset < 0) {
            dayOffset += periodDays
            lunarMonth--
        }

        lunarDate.month = lunarMonth
        lunarDate.day = dayOffset + 1
        lunarDate.leap = isLeap
        return lunarDate
    }

    /**
     * 阳历转阴历
     */
    fun toLunar(calendar: Calendar): LunarDate {
        return solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
    }

    /**
     * 阴历转阳历
     */
    fun lunarToSolar(year: Int, month: Int, day: Int, leap: Boolean): Calendar {
        var totalDays = 0
        var yearIndex = 1900
        // Adds the lengths of all lunar years from 1900 up to, but not including, the target year.
        while (yearIndex < year) {
            totalDays += getYearDays(yearIndex)
            yearIndex++
        }

        var monthIndex = 1
        while (monthIndex < month) {
            // A leap month comes right after the regular month of the same number, so its days are
            // added once that regular month is passed.
            if (monthIndex == getLeapMonth(year)) {
                totalDays += getLeapMonthDays(year)
            }
            totalDays += getMonthDays(year, monthIndex)
            monthIndex++
        }

        // For a leap month, the regular month of the same number comes first, so its days are
        // counted before day - 1.
        if (leap) {
            totalDays += getMonthDays(year, monthIndex) + day - 1
        } else {
            totalDays += day - 1
        }

        val result = Calendar.getInstance()
        // The days are counted in UTC, as solarToLunar measures them, and the date is then set in
        // the default time zone (1900's local mean time would otherwise shift it a day back).
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val baseTime = getUTCTimeInMillis(1900, 0, 31)
        // Whole days after 1900-01-31 00:00 UTC, read back as UTC fields.
        utc.timeInMillis = totalDays * 86400000L + baseTime
        result.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE), 0, 0, 0)
        result.set(Calendar.MILLISECOND, 0)
        return result
    }

    /**
     * 计算指定年份节气的日期
     */
    fun getPeriodDay(y: Int, n: Int): Int {
        // Years outside 1900 to 2099 use the nearest end year.
        val year = when {
            y < 1900 -> 1900
            y > 2099 -> 2099
            else -> y
        }
        // A precomputed list of 24 days for the year takes priority over the computation below.
        val termDays = LunarParser.termDays[year]
        if (termDays != null && termDays.size == 24) {
            return if (n in 0..termDays.size) termDays[n] else 1
        }
        // Otherwise the term instant is built from the PERIOD_LIST minute offset plus a per-year
        // span after a fixed UTC base instant. Only the UTC day of month is returned; an index
        // outside the accepted range gives 1.
        if (n < 0 || n > LunarParser.PERIOD_LIST.size) return 1
        val minute = 60000L * LunarParser.PERIOD_LIST[n]
        val yearMillis = (year - 1900) * 3.15569259747E10
        val firstMillis = (yearMillis + minute).toLong() + getUTCTimeInMillis(1900, 0, 6, 2, 5, 0)
        val calendarUTC = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendarUTC.timeInMillis = firstMillis
        return calendarUTC.get(Calendar.DATE)
    }

    /**
     * 获取阳历某年某月某日的日序数
     */
    fun toJulianDay(year: Int, month: Int, day: Int): Int {
        // Counts whole UTC days since the epoch, shifted by a fixed constant, so consecutive dates
        // give consecutive numbers.
        return (getUTCTimeInMillis(year, month, day) / 86400000L + 25567 + 10).toInt()
    }

    /**
     * 获取阳历日期所在的节气月序号
     */
    fun getMonthIndex(year: Int, month: Int, day: Int): Int {
        // Compares the day with the month's even-indexed term day. Example: year 1900, month 0
        // gives 13 on or after that term and 12 before it, and each later month or year adds 1 or
        // 12.
        if (day >= getPeriodDay(year, 2 * month)) {
            return (year - 1900) * 12 + month + 13
        }
        return (year - 1900) * 12 + month + 12
    }

    /**
     * 获取阴历某年总天数
     */
    fun getYearDays(year: Int): Int {
        val actualYear = when {
            year < 1900 -> 1900
            year > 2099 -> 2099
            else -> year
        }
        // Starts from twelve 29-day months. The loop tests bits 0x8000 down to 0x10, the same
        // twelve bits getMonthDays reads for months 1 to 12, and adds a day for each set bit.
        // Example: five set bits give 353 before the leap month is added.
        var totalDays = 348
        var mask = 0x8000
        while (mask > 0x8) {
            val info = LunarParser.getYearInfos()[actualYear - 1900]
            val monthBit = if (info and mask > 0) 1 else 0
            totalDays += monthBit
            mask = mask shr 1
        }
        return totalDays + getLeapMonthDays(actualYear)
    }

    /**
     * 获取闰月的天数
     */
    fun getLeapMonthDays(year: Int): Int {
        val actualYear = when {
            year < 1900 -> 1900
            year > 2099 -> 2099
            else -> year
        }
        return if (getLeapMonth(actualYear) <= 0) {
            0
        } else {
            // 闰月大小取自下一年数据的低四位
            if ((LunarParser.getYearInfos()[actualYear - 1899] and 0xf) == 15) {
                30
            } else {
                29
            }
        }
    }

    /**
     * 获取闰月
     *
     * @return 闰月月份
     */
    fun getLeapMonth(year: Int): Int {
        val actualYear = when {
            year < 1900 -> 1900
            year > 2099 -> 2099
            else -> year
        }
        // The low four bits hold the leap month number; both 0 and 15 mean no leap month, so
        // callers test for a value above 0.
        val leapMonth = LunarParser.getYearInfos()[actualYear - 1900] and 0xf
        return if (leapMonth == 15) 0 else leapMonth
    }

    /**
     * 获取阴历某月天数
     */
    fun getMonthDays(year: Int, month: Int): Int {
        val actualYear = when {
            year < 1900 -> 1900
            year > 2099 -> 2099
            else -> year
        }
        // Month 1 tests bit 0x8000 and month 12 tests bit 0x10; a set bit gives 30 days.
        return if ((LunarParser.getYearInfos()[actualYear - 1900] and (0x10000 shr month)) > 0) {
            30
        } else {
            29
        }
    }

    /**
     * 获取阳历日期对应的节气名称，不是节气日时返回 null
     */
    fun getTermName(calendar: Calendar): String? {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DATE)

        // An out-of-range month yields an empty string rather than null; getTermId still maps it
        // to -1, because indexOf finds no empty name.
        if (month !in 0..11) {
            return ""
        }
        // Only the two terms that belong to this Gregorian month are checked.
        val index = month * 2
        return when {
            getPeriodDay(year, index) == day -> SOLAR_TERMS[index]
            getPeriodDay(year, index + 1) == day -> SOLAR_TERMS[index + 1]
            else -> null
        }
    }

    /**
     * 获取阳历日期对应的节气序号（SEQUENCE_IDS），不是节气日时返回 -1
     */
    fun getTermId(calendar: Calendar): Int {
        val name = getTermName(calendar) ?: return -1
        val index = SOLAR_TERMS.indexOf(name)
        return if (index >= 0) SEQUENCE_IDS[index] else -1
    }

    /**
     * 获取 UTC 时区下指定时间的毫秒数
     */
    fun getUTCTimeInMillis(
        year: Int,
        month: Int,
        day: Int,
        hour: Int = 0,
        minute: Int = 0,
        second: Int = 0
    ): Long {
        // Month is zero-based as in Calendar. Milliseconds are cleared because a new
        // GregorianCalendar starts at the current time, which would otherwise leak into the
        // result.
        val calendar = GregorianCalendar()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.set(year, month, day, hour, minute, second)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * 将年份限制在 1900 到 2099 之间
     */
    fun clampYear(year: Int): Int {
        if (year < 1900) {
            return 1900
        }
        if (year > 2099) {
            return 2099
        }
        return year
    }
}
