/*
 * Keeps the lunar year table and the per-year solar term days, starting from the built-in table
 * and replacing them with server data. On first access the init block reapplies the JSON text that
 * the last accepted answer saved in Prefs. parseLunarInfo and parseSolarTerms take a server answer
 * and skip it when its version is empty or equal to the saved one. Otherwise they validate it,
 * apply it, and then save the data and the version. Readers get the year table through
 * getYearInfos and the term days through termDays; both are single objects shared by every caller
 * in the process.
 */
package app.almanac.data

import app.common.AppContext
import app.settings.Prefs
import org.json.JSONArray
import org.json.JSONObject

/**
 * 农历年信息表与节气表，可由服务端数据（baseinfo 的 lunar_info、solar_term）更新。
 *
 * Each year entry holds the 12 month sizes in bits 0x8000 (month 1) .. 0x10 (month 12), 1 for 30
 * days; its low four bits are the leap month, or 15 when the year before had a 30-day leap month.
 * Server form: {"version": "...", "data": [201 entries]} for lunar_info, and
 * {"version": "...", "data": {"yyyy": [24 days of month]}} for solar_term.
 */
object LunarParser {
    /**
     * The data keys hold the exact JSON text that init reads back, and each version key is written
     * only after its data has been applied and saved.
     */
    private const val KEY_LUNAR_INFO_VERSION = "sp_key_lunar_info"
    private const val KEY_LUNAR_INFO_DATA = "sp_key_lunar_info_data"
    private const val KEY_SOLAR_TERM_VERSION = "sp_key_solar_term_regulate_version"
    private const val KEY_SOLAR_TERM_DATA = "sp_key_solar_term_regulate_data"

    /**
     * 1900 .. 2100, one entry per lunar year.
     */
    private val YEAR_INFOS = intArrayOf(
        0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x06554, 0x056af, 0x09ad0, 0x055d2,
        0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x0d255, 0x0b54f, 0x0d6a0, 0x0ada2, 0x095b0, 0x04977,
        0x0497f, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x0ab54, 0x02b6f, 0x09570, 0x052f2, 0x04970,
        0x06566, 0x0d4a0, 0x0ea50, 0x06a95, 0x05adf, 0x02b60, 0x086e3, 0x092ef, 0x0c8d7, 0x0c95f,
        0x0d4a0, 0x0d8a6, 0x0b55f, 0x056a0, 0x0a5b4, 0x025df, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
        0x06ca0, 0x0b550, 0x05355, 0x04daf, 0x0a5b0, 0x04573, 0x052bf, 0x0a9a8, 0x0e950, 0x06aa0,
        0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
        0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x095a6,
        0x095bf, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
        0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
        0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
        0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x05176, 0x052bf, 0x0a930,
        0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
        0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x0d0b6, 0x0d25f, 0x0d520, 0x0dd45,
        0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x0b255, 0x06d2f, 0x0ada0,
        0x04b63, 0x0937f, 0x049f8, 0x04970, 0x064b0, 0x068a6, 0x0ea5f, 0x06aa0, 0x0a6c4, 0x0aaef,
        0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
        0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
        0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x04b55, 0x04b6f, 0x0a570, 0x054e4, 0x0d160,
        0x0e968, 0x0d520, 0x0daa0, 0x06aa6, 0x056df, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
        0x0d520
    )

    /**
     * Minutes from 1900-01-06 02:05 UTC to each of the 24 solar terms of 1900, from 小寒.
     */
    @JvmField
    val PERIOD_LIST = intArrayOf(
        0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072, 240693,
        263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758
    )

    /**
     * Days of month of the 24 terms per year, as the server regulates them.
     */
    @JvmField
    val termDays = HashMap<Int, IntArray>()

    /**
     * Starts as the built-in table and is replaced as a whole, never edited in place. getYearInfos
     * hands out this array itself, so a write through the returned array changes the table every
     * reader sees.
     */
    private var yearInfos: IntArray = YEAR_INFOS

    /**
     * Runs on first access to the object. Saved year data replaces the built-in table only if it
     * parses and has the full length; otherwise the built-in table stays. Saved term data is
     * merged into termDays.
     */
    init {
        // 上次同步保存的数据
        readYearInfos(Prefs.getString(KEY_LUNAR_INFO_DATA, null))?.let { yearInfos = it }
        readSolarTerms(Prefs.getString(KEY_SOLAR_TERM_DATA, null))
    }

    fun getYearInfos(): IntArray = yearInfos

    /**
     * @return true when a new version was applied
     */
    fun parseLunarInfo(json: JSONObject?): Boolean {
        // A null json gives a null version, and a missing key gives "" from optString; the check
        // below rejects both.
        val version = json?.optString("version")
        // A version equal to the saved one has already been applied, so the data is not parsed
        // again.
        if (version.isNullOrEmpty() || version == Prefs.getString(KEY_LUNAR_INFO_VERSION, null)) return false
        // The array is turned back into text so that the same string can be both parsed now and
        // saved for init. A missing "data" gives null, which readYearInfos rejects.
        val data = json.optJSONArray("data")?.toString()
        // On a rejected array the table, the saved data and the saved version all stay as they
        // were, so a later answer with the same version is tried again.
        val infos = readYearInfos(data) ?: return false
        yearInfos = infos
        Prefs.putString(KEY_LUNAR_INFO_DATA, data)
        Prefs.putString(KEY_LUNAR_INFO_VERSION, version)
        return true
    }

    /**
     * @return true when a new version was applied
     */
    fun parseSolarTerms(json: JSONObject?): Boolean {
        val version = json?.optString("version")
        // Same version rule as parseLunarInfo: an empty version or one already saved returns
        // false.
        if (version.isNullOrEmpty() || version == Prefs.getString(KEY_SOLAR_TERM_VERSION, null)) return false
        // "data" must be a JSON object; an array or a missing key returns false before anything is
        // saved.
        val data = json.optJSONObject("data")?.toString() ?: return false
        // A parse failure returns false and leaves the saved version as it was. Years that parse
        // are merged into termDays, not swapped in as a whole map.
        if (!readSolarTerms(data)) return false
        Prefs.putString(KEY_SOLAR_TERM_DATA, data)
        Prefs.putString(KEY_SOLAR_TERM_VERSION, version)
        return true
    }

    private fun readYearInfos(data: String?): IntArray? {
        if (data == null) return null
        try {
            val array = JSONArray(data)
            // The length must match the built-in table (201 entries, 1900 through 2100), so each
            // index keeps meaning year minus 1900.
            if (array.length() != YEAR_INFOS.size) return null
            // getInt throws on an entry that is not a number, and the catch below turns that into
            // null.
            return IntArray(array.length()) { array.getInt(it) }
        } catch (t: Throwable) {
            if (AppContext.debug) t.printStackTrace()
        }
        return null
    }

    private fun readSolarTerms(data: String?): Boolean {
        if (data == null) return false
        try {
            val json = JSONObject(data)
            // Each key is a year as text, for example "2024", which is stored under the Int 2024.
            // A key that is not a number makes toInt throw, so the call returns false.
            for (key in json.keys()) {
                val days = json.getJSONArray(key)
                // A year whose array does not hold exactly 24 days is skipped, and the call still
                // returns true.
                if (days.length() == 24) {
                    // Replaces only this year's entry; years absent from the data keep the values
                    // they already had.
                    termDays[key.toInt()] = IntArray(24) { days.getInt(it) }
                }
            }
            return true
        } catch (t: Throwable) {
            if (AppContext.debug) t.printStackTrace()
        }
        return false
    }
}
