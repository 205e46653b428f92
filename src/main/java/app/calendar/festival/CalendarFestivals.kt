/*
 * Builds the label shown for one calendar day. getDayInfo fills HolidayChecker's solar and lunar
 * tables from the festival database when either table is empty, grouping rows by encoded month and
 * day into DayPair entries. It then gathers the day's computed holidays, the table hits for the
 * Gregorian and lunar dates, and the solar-term, plum-rain and canicule names. Each candidate
 * passes through addInfo, which keeps the lowest priority number as main text and at most one
 * other text as sub text. The shared tables are written and read under HolidayChecker.lock, and
 * cacheInfo stores non-null results in the LRU cache under a key the caller chooses.
 */
package app.calendar.festival

import android.graphics.Color
import app.almanac.dao.festival.Festival
import app.almanac.data.LunarCalendar
import app.calendar.CalendarUtils
import app.common.AppContext
import calendar.holiday.CaniculeData
import calendar.holiday.DayPair
import calendar.holiday.HolidayChecker
import calendar.holiday.PlumRainData
import androidx.collection.LruCache
import com.dordenia.database.internal.AppDatabase
import java.util.Calendar

/**
 * Provides festival information for calendar days.
 */
object CalendarFestivals {
    /**
     * Holds up to 3072 DayInfo results. JvmField exposes it as a plain static field, so Java
     * callers reach it without a getter; in this file only cacheInfo writes to it.
     */
    @JvmField
    val cache = LruCache<Int, DayInfo>(3072)

    /**
     * Get festival information for the specified date.
     *
     * @param calendar The date to check
     * @return DayInfo with festival text, or null if no festival
     */
    fun getDayInfo(calendar: Calendar): DayInfo? {
        // Starts empty, and hasText stays false unless some addInfo call receives non-empty text,
        // which decides the null return at the end.
        val dayInfo = DayInfo()

        // Initialize holiday data if needed
        if (HolidayChecker.solarEntries.size() <= 0 || HolidayChecker.lunarEntries.size() <= 0) {
            HolidayChecker.clearCache()
            // Load from database
            val festivals = AppDatabase.getInstance().festivalDao.loadAllFestivals()
            // With no database rows the tables stay empty, so the next call tries the load again.
            if (festivals.isNotEmpty()) {
                val map = HashMap<Int, DayPair>()
                for (festival in festivals) {
                    // The key is built from month, day and the lunar flag, the same three inputs
                    // the lookups below pass to encodeDate.
                    val codedDate = CalendarUtils.encodeDate(
                        festival.month,
                        festival.date,
                        festival.lunar
                    )

                    // Festivals sharing a key are collected into one DayPair, so two rows for the
                    // same solar month and day end up in the same pair.
                    val dayPair = map[codedDate]
                    if (dayPair != null) {
                        dayPair.add(festival)
                    } else {
                        val newDayPair = DayPair()
                        newDayPair.add(festival)
                        map[codedDate] = newDayPair
                    }
                }
                // The map is built without the lock; only the insertion into the shared tables is
                // guarded, matching the locked lookups below.
                synchronized(HolidayChecker.lock) {
                    for (entry in map.entries) {
                        val pair = entry.value
                        val firstOfPair = pair.first
                        // The table is chosen only by the first festival's lunar flag, and a pair
                        // whose first is null goes to solarEntries.
                        if (firstOfPair != null && firstOfPair.lunar == 1) {
                            HolidayChecker.lunarEntries.put(entry.key, entry.value)
                        } else {
                            HolidayChecker.solarEntries.put(entry.key, entry.value)
                        }
                    }
                }
            }
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Festivals of the day
        val special = DayPair()

        // Mother's Day
        if (HolidayChecker.isWeekdayInMonth(calendar, Calendar.MAY, 2)) {
            // Calendar.MONTH is zero-based, so May reads 4 and is stored as 5; every computed
            // festival below uses the same conversion.
            val pairYear = calendar.get(Calendar.YEAR)
            val pairMonth = calendar.get(Calendar.MONTH) + 1
            val pairDate = calendar.get(Calendar.DAY_OF_MONTH)
            special.add(
                Festival(
                    "3", pairMonth, pairDate, 0, "母亲节", "母亲节", pairYear,
                    pairYear, 50, "cn", "", "https://baike.baidu.com/item/%E6%AF%8D%E4%BA%B2%E8%8A%82",
                    type = 1
                )
            )
        }

        // Father's Day
        if (HolidayChecker.isWeekdayInMonth(calendar, Calendar.JUNE, 3)) {
            val pairYear = calendar.get(Calendar.YEAR)
            val pairMonth = calendar.get(Calendar.MONTH) + 1
            val pairDate = calendar.get(Calendar.DAY_OF_MONTH)
            special.add(
                Festival(
                    "6", pairMonth, pairDate, 0, "父亲节", "父亲节", pairYear,
                    pairYear, 50, "cn", "", "https://baike.baidu.com/item/%E7%88%B6%E4%BA%B2%E8%8A%82",
                    type = 1
                )
            )
        }

        // Thanksgiving
        if (HolidayChecker.isThanksgiving(calendar)) {
            val pairYear = calendar.get(Calendar.YEAR)
            val pairMonth = calendar.get(Calendar.MONTH) + 1
            val pairDate = calendar.get(Calendar.DAY_OF_MONTH)
            special.add(
                Festival(
                    "13", pairMonth, pairDate, 0, "感恩节", "感恩节", pairYear,
                    pairYear, 50, "cn", "", "https://baike.baidu.com/item/%E6%84%9F%E6%81%A9%E8%8A%82",
                    type = 1
                )
            )
        }

        // Cold Food Festival
        if (HolidayChecker.isHolidayEve(calendar)) {
            val pairYear = calendar.get(Calendar.YEAR)
            val pairMonth = calendar.get(Calendar.MONTH) + 1
            val pairDate = calendar.get(Calendar.DAY_OF_MONTH)
            special.add(
                Festival(
                    "21", pairMonth, pairDate, 0, "寒食节", "寒食节", pairYear,
                    pairYear, 50, "cn", "", "https://baike.baidu.com/item/%E5%AF%92%E9%A3%9F%E8%8A%82",
                    type = 1
                )
            )
        }

        // Solar festivals, looked up by Gregorian month and day
        val solarCodedDate = CalendarUtils.encodeDate(month + 1, day, 0)
        // Any exception from the lookup is treated as no festival, and the stack trace prints only
        // when AppContext.debug is set.
        val solarPair = synchronized(HolidayChecker.lock) {
            try {
                HolidayChecker.solarEntries.get(solarCodedDate)
            } catch (e: Throwable) {
                if (AppContext.debug) e.printStackTrace()
                null
            }
        }
        if (solarPair != null && !solarPair.isEmpty()) {
            // The cached pair holds every year; a copy is pruned to the year shown.
            val pair = DayPair().apply { first = solarPair.first; second = solarPair.second }
            pair.prune(year)
            // Both halves are passed to add even when one is null, and only special.first and
            // special.second are read for display below.
            special.add(pair.first)
            special.add(pair.second)
        }

        // Convert to the lunar date and look up lunar festivals from entries
        val lunar = LunarCalendar.solarToLunar(year, month, day)
        // The lunar key uses the converted lunar month and day with flag 1, the same flag that
        // sent a row into lunarEntries.
        val codedDate = CalendarUtils.encodeDate(lunar.month, lunar.day, 1)
        val lunarPair: DayPair? = synchronized(HolidayChecker.lock) {
            try {
                HolidayChecker.lunarEntries.get(codedDate)
            } catch (e: Throwable) {
                if (AppContext.debug) e.printStackTrace()
                null
            }
        }
        if (lunarPair != null && !lunarPair.isEmpty()) {
            // Copied as with the solar pair, so prune leaves the shared lunarEntries entry
            // untouched.
            val pair = DayPair().apply { first = lunarPair.first; second = lunarPair.second }
            pair.prune(year)
            special.add(pair.first)
            special.add(pair.second)
        }

        // Chinese New Year's Eve
        if (HolidayChecker.isLunarYearEnd(lunar)) {
            val pairYear = calendar.get(Calendar.YEAR)
            val pairMonth = calendar.get(Calendar.MONTH) + 1
            val pairDate = calendar.get(Calendar.DAY_OF_MONTH)
            special.add(
                Festival(
                    "9", pairMonth, pairDate, 0, "除夕", "除夕", pairYear,
                    pairYear, 50, "cn", "", "https://baike.baidu.com/item/%E9%99%A4%E5%A4%95",
                    type = 1
                )
            )
        }

        // Solar Term
        val solarTerm = LunarCalendar.getTermName(calendar)

        // Plum Rain
        val plumRain = PlumRainData.getDayName(calendar)

        // Cannicle
        val cannicle = CaniculeData.getDayName(calendar)

        // Add the items to dayInfo
        if (!special.isEmpty()) {
            // Festivals use type 3 with their own priority. Below, solar terms use 1000, plum rain
            // 2000 and canicule 3000, so a festival with a smaller number outranks all three.
            special.first?.let { addInfo(dayInfo, it.shortName, 3, it.priority) }
            special.second?.let { addInfo(dayInfo, it.shortName, 3, it.priority) }
        }
        if (solarTerm != null && solarTerm.isNotEmpty()) {
            addInfo(dayInfo, solarTerm, 2, 1000)
        }
        if (plumRain != null && plumRain.isNotEmpty()) {
            addInfo(dayInfo, plumRain, 4, 2000)
        }
        if (cannicle != null && cannicle.isNotEmpty()) {
            addInfo(dayInfo, cannicle, 1, 3000)
        }

        // Returning null for days without text means cacheInfo stores nothing for them.
        return if (dayInfo.hasText()) dayInfo else null
    }

    /**
     * Add text to dayInfo with priority-based sorting.
     */
    fun addInfo(dayInfo: DayInfo, text: String?, type: Int, priority: Int) {
        // Null or empty text is ignored, so a missing source leaves dayInfo unchanged.
        if (text.isNullOrEmpty()) return

        if (dayInfo.text.isEmpty()) {
            dayInfo.text = text
            dayInfo.type = type
            dayInfo.priority = priority
        } else {
            // A lower number wins. If the main text is a solar term at 1000 and a festival at 50
            // arrives, the term moves to sub text and the festival becomes the main text.
            if (priority < dayInfo.priority) {
                // Higher priority, move current to subText
                dayInfo.subText = dayInfo.text
                // The background colour is set only once a second text exists, so a day with a
                // single text keeps backgroundColor 0.
                dayInfo.subTextColor = Color.parseColor("#6E6037")
                dayInfo.backgroundColor = Color.parseColor("#FFF3C3")
                dayInfo.previousPriority = dayInfo.priority

                dayInfo.text = text
                dayInfo.type = type
                dayInfo.priority = priority
            } else if (dayInfo.subText.isEmpty() || priority < dayInfo.previousPriority) {
                dayInfo.subText = text
                dayInfo.subTextColor = Color.parseColor("#6E6037")
                dayInfo.backgroundColor = Color.parseColor("#FFF3C3")
                dayInfo.previousPriority = priority
            }
        }
    }

    /**
     * Cache festival info under the given key if none is cached yet; null is not cached.
     */
    fun cacheInfo(key: Int, info: DayInfo?) {
        // An existing entry wins on a repeated key. The get and put are separate calls on the
        // cache.
        if (info != null && cache.get(key) == null) {
            cache.put(key, info)
        }
    }
}
