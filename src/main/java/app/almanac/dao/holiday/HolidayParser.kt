/*
 * Expands one year's JSON into Holiday rows. It reads a required year, then two string arrays,
 * "work" and "rest", whose four-character entries encode month and day. Work entries become status
 * 1 and rest entries status 0. The result is a list, a possibly empty list, or null on bad input.
 */
package app.almanac.dao.holiday

import app.common.AppContext
import app.rx.JsonUtils
import app.rx.parseIntOrZero
import org.json.JSONObject

internal object HolidayParser {

    /**
     * Returns null for a null object, for a missing or non-positive year, or when any exception is
     * thrown.
     */
    fun parse(json: JSONObject?): List<Holiday>? {
        if (json == null) {
            return null
        }

        try {
            // year is required.
            val year = JsonUtils.instance.optInt(json,"year", -1)
            if (year <= 0) {
                return null
            }

            // work days get status 1, rest days status 0.
            val list: MutableList<Holiday> = mutableListOf()

            // Each entry is read as MMdd: "1001" gives month 10 and date 1.
            var workDays: List<String>? = JsonUtils.instance.toStringList(JsonUtils.instance.optJSONArray(json,"work"))
            if (!workDays.isNullOrEmpty()) {
                var month = 0
                var date = 0
                for (s in workDays) {
                    // Entries of any other length are skipped rather than padded.
                    if (s.length != 4) {
                        continue
                    }
                    month = s.substring(0, 2).parseIntOrZero(0)
                    date = s.substring(2).parseIntOrZero(0)
                    // Only the month is range-checked; the date goes in as parsed, so "0231"
                    // yields February 31.
                    if (month in 1..12) {
                        list.add(Holiday(year = year, month = month, date = date, status = 1))
                    }
                }
            }

            // Rest days are appended after work days. A day listed in both arrays produces two
            // rows with opposite statuses.
            val restDays: List<String>? = JsonUtils.instance.toStringList(JsonUtils.instance.optJSONArray(json,"rest"))
            if (!restDays.isNullOrEmpty()) {
                var month = 0
                var date = 0
                for (s in restDays) {
                    if (s.length != 4) {
                        continue
                    }
                    month = s.substring(0, 2).parseIntOrZero(0)
                    date = s.substring(2).parseIntOrZero(0)
                    if (month in 1..12) {
                        list.add(Holiday(year = year, month = month, date = date, status = 0))
                    }
                }
            }

            // When neither array holds a usable entry, the result is an empty list, not null.
            return list
        } catch (t: Throwable) {
            // The stack trace is printed only in debug builds; either way the method falls through
            // to return null.
            if (AppContext.debug) {
                t.printStackTrace()
            }
        }
        return null
    }

}
