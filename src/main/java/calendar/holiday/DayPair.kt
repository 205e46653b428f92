/*
 * Keeps at most two festivals for a day, lowest priority value first, and add ignores null
 * entries.
 */
package calendar.holiday

import app.almanac.dao.festival.Festival

class DayPair {

	@JvmField
	var first: Festival? = null

	@JvmField
	var second: Festival? = null

	fun isEmpty(): Boolean {
		return first == null
	}

	fun add(entry: Festival?) {
		val entry = entry ?: return

		if (first == null) {
			first = entry
			return
		}

		val priority = entry.priority
		// A tie with first goes to second, so the earlier festival stays first.
		if (priority < first!!.priority) {
			second = first
			first = entry
		} else if (second == null || entry.priority < second!!.priority) {
			second = entry
		}
	}

	/**
	 * Clears each slot whose festival is outside year.
	 */
	fun prune(year: Int) {
		if (first?.isInYear(year) == false) {
			first = null
		}

		if (second?.isInYear(year) == false) {
			second = null
		}
	}

}
