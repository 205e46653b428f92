package calendar.holiday

import android.util.SparseArray
import app.almanac.data.LunarCalendar
import app.almanac.data.LunarDate
import app.calendar.isSameDay
import app.common.AppContext
import app.calendar.copyCalendar
import java.util.Calendar

object HolidayChecker {

	@JvmField
	val lunarEntries = SparseArray<DayPair>()

	@JvmField
	val solarEntries = SparseArray<DayPair>()

	@JvmField
	val lock = Any()

	fun clearCache() {
		synchronized(lock) {
			try {
				lunarEntries.clear()
				solarEntries.clear()
			} catch (t: Throwable) {
				if (AppContext.debug) {
					t.printStackTrace()
				}
			}
		}
	}

	fun isHolidayEve(calendar: Calendar): Boolean {
		// Works on a copy so the caller's calendar is not advanced by the add below.
		val next = copyCalendar(calendar)
		next.add(Calendar.DAY_OF_MONTH, 1)
		// Only a following day in April can qualify; other months return false before the term
		// lookup.
		if (next.get(Calendar.MONTH) != Calendar.APRIL) {
			return false
		}
		// The following day carries the solar term with id 10006
		return LunarCalendar.getTermId(next) == 10006
	}

	fun isWeekdayInMonth(calendar: Calendar, month: Int, week: Int): Boolean {
		val monthToCheck = calendar.get(Calendar.MONTH)
		// Only dates in May or June can match
		if (monthToCheck != Calendar.MAY && monthToCheck != Calendar.JUNE) {
			return false
		}

		// Resolves to the Sunday of the week-th full week of the given month; when the 1st is not a
		// Sunday the partial first week is skipped by adding one to the week index.
		val other = Calendar.getInstance().run {
			firstDayOfWeek = Calendar.SUNDAY

			set(Calendar.YEAR, calendar.get(Calendar.YEAR))

			set(Calendar.MONTH, month)
			set(Calendar.DAY_OF_MONTH, 1)

			val dayOfWeek = get(Calendar.DAY_OF_WEEK)
			set(Calendar.WEEK_OF_MONTH, if (dayOfWeek != Calendar.SUNDAY) week + 1 else week)
			set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

			this
		}

		return other.isSameDay(calendar)
	}

	fun isLunarYearEnd(lunarDate: LunarDate): Boolean {
		// True only on the last day of lunar month 12, whether that month has 29 or 30 days.
		return lunarDate.month == 12 && (lunarDate.day == 29 || lunarDate.day == 30) && lunarDate.day == LunarCalendar.getMonthDays(lunarDate.year, lunarDate.month)
	}

	fun isThanksgiving(calendar: Calendar): Boolean {
		val monthToCheck = calendar.get(Calendar.MONTH)
		// Years before 1941 never match.
		if (monthToCheck != Calendar.NOVEMBER || calendar.get(Calendar.YEAR) < 1941) {
			return false
		}

		val other = Calendar.getInstance().run {
			firstDayOfWeek = Calendar.SUNDAY

			set(Calendar.YEAR, calendar.get(Calendar.YEAR))

			set(Calendar.MONTH, Calendar.NOVEMBER)
			set(Calendar.DAY_OF_MONTH, 1)

			// Fourth Thursday of November
			val dayOfWeek = get(Calendar.DAY_OF_WEEK)
			set(Calendar.WEEK_OF_MONTH, if (dayOfWeek <= Calendar.THURSDAY) 4 else 5)
			set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)

			this
		}

		return other.isSameDay(calendar)
	}

}
