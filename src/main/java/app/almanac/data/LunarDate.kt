/*
 * Holds one lunar date, as filled in by LunarCalendar.solarToLunar, and renders it as Chinese text
 * from the character tables in its companion object. dayText and monthText make up fullText and
 * toString. displayText shows only the day, except on the first day of a month, where it shows the
 * month.
 */
package app.almanac.data

import kotlin.math.floor

class LunarDate @JvmOverloads constructor() {

    /**
     * 农历年
     */
    @JvmField
    var year = 0
    /**
     * 农历月
     */
    @JvmField
    var month = 0
    /**
     * 农历日
     */
    @JvmField
    var day = 0
    /**
     * 是否闰月
     */
    @JvmField
    var leap = false

    /**
     * 获取中文农历日期
     */
    fun dayText(): String {
        if (day < 0) {
            return ""
        } else {
            // Multiples of ten get fixed forms. Other days take a tens character from day / 10 and
            // a unit character from day % 10, so day 21 uses TENS_CHARS[2] and DAY_CHARS[1].
            return when(day) {
                10 -> "初十"
                20 -> "二十"
                30 -> "三十"
                else -> "${TENS_CHARS[ (floor(day / 10.0).toInt() %5)]}${DAY_CHARS[ (day% 10)]}"
            }
        }
    }

    /**
     * 获取显示的中文农历月份
     */
    fun monthText(): String {
        if (month < 1) {
            return ""
        }
        // (month - 1) % 12 maps months 1 to 12 onto MONTH_CHARS, and a leap month gets a prefix;
        // monthName below omits that prefix.
        return "${if (leap) "闰" else ""}${MONTH_CHARS[((month - 1) % 12)]}月"
    }

    /**
     * 获取显示的中文农历月份
     */
    fun monthName(): String {
        if (month < 1) {
            return ""
        }
        return "${MONTH_CHARS[((month - 1) % 12)]}月"
    }

    /**
     * 获取完整中文农历日期
     *
     */
    fun fullText(): String {
        return monthText() + dayText()
    }

    /**
     * 获取显示的中文农历日期
     */
    fun displayText(): String {
        // The first day of a leap month shows only the month with its leap prefix.
        return if (day == 1) {
            "${if (leap) monthText() else "${monthName()}${dayText()}"}"
        } else {
            dayText()
        }
    }

    override fun toString(): String {
        return fullText()
    }

    companion object {
        @JvmField
        val DAY_CHARS = arrayOf("日", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
        @JvmField
        val TENS_CHARS = arrayOf("初", "十", "廿", "卅", "□")
        @JvmField
        val MONTH_CHARS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    }
}
