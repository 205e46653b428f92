/*
 * Turns one JSON object into a Festival, or null when there is no object, no id, or any error
 * while reading. Every field is read through JsonUtils, and each missing number falls back to a
 * fixed default.
 */
package app.almanac.dao.festival

import app.common.AppContext
import app.rx.JsonUtils
import org.json.JSONObject

internal object FestivalParser {

    @JvmStatic
    fun parse(json: JSONObject?): Festival? {
        if (json == null) {
            return null
        }

        try {
            // read id value.
            val festId = JsonUtils.instance.optString(json,"id")
            if (festId.isNullOrEmpty()) {
                return null
            }

            // read other values.
            val month = JsonUtils.instance.optInt(json,"month", -1)
            val date = JsonUtils.instance.optInt(json,"date", -1)
            val lunar = JsonUtils.instance.optInt(json,"lunar", 0)
            val name = JsonUtils.instance.optString(json,"name")
            val shortName = JsonUtils.instance.optString(json,"short_name")
            val startYear = JsonUtils.instance.optInt(json,"start_year", 0)
            val endYear = JsonUtils.instance.optInt(json,"end_year", 0)
            val priority = JsonUtils.instance.optInt(json,"priority", 0)
            val fromWhere = JsonUtils.instance.optString(json,"from_where")
            val desc = JsonUtils.instance.optString(json,"desc")
            val url = JsonUtils.instance.optString(json,"url")

            // The last argument, type, is always 0 for parsed festivals.
            return Festival(festId, month, date, lunar, name, shortName, startYear, endYear,
                    priority, fromWhere, desc, url, 0)
        } catch (t: Throwable) {
            // Failures are printed only in debug builds and are otherwise silently turned into
            // null.
            if (AppContext.debug) {
                t.printStackTrace()
            }
            return null
        }
    }

}
