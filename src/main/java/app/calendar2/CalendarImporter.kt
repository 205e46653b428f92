/*
 * Imports five versioned calendar datasets (daily and hourly Y/J entries, two kinds of festivals,
 * and holidays) from JSONObject payloads into AppDatabase DAOs. The import methods are independent
 * and share one path. Each rejects the payload unless it has a non-empty "version" other than
 * "null", reads its "data" field, builds entity lists, writes them through a DAO, then saves the
 * version in Prefs.DEFAULT under a per-dataset key. Any exception is swallowed and reported as
 * false, printed only when DEBUG is set. A false result can therefore follow partial database
 * writes. No state is kept between calls.
 */
package app.calendar2

import app.common.AppContext.DEBUG
import app.rx.JsonUtils
import app.settings.Prefs
import app.almanac.dao.dailysuit.DailyYiJi
import app.almanac.dao.festival.Festival
import app.almanac.dao.festival.FestivalParser
import app.almanac.dao.holiday.HolidayParser
import app.almanac.dao.hoursuit.HourYiJi
import calendar.format.DateFormatter
import com.dordenia.database.internal.AppDatabase
import org.json.JSONObject
import java.util.Locale

object CalendarImporter {

    /* 供数据导入的方法 */
    @JvmStatic
    fun importDailySuitAvoid(data: JSONObject?): Boolean {
        if (data == null) return false
        try {
            // getString throws when "version" is absent, so a missing key becomes null here. The
            // next two lines reject it, along with an empty value or the text "null" in any letter
            // case.
            val version = try {data.getString("version")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
            if (version != null && version.equals("null", true)) return false
            if (version == null || version.isEmpty()) return false
            // A missing or non-object "data" field ends the import with false before anything
            // touches the database.
            val json = try {data.getJSONObject("data")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: return false

            val suitList = ArrayList<DailyYiJi>()
            // Keys are probed blindly: 12 values of month times 60 of month_day gives 720 lookups,
            // and only keys present in "data" produce rows.
            for (month in 0..11) {
                for (month_day in 0..59) {
                    // Locale.US keeps the digits ASCII; for example, month 3 and month_day 7 give
                    // the key "0307".
                    val key = String.format(Locale.US, "%02d%02d", month, month_day)
                    val value = JsonUtils.instance.optJSONObject(json, key)
                    if (value != null) {
                        val yi = JsonUtils.instance.optString(value, "Y")
                        val ji = JsonUtils.instance.optString(value, "J")
                        suitList.add(DailyYiJi(month, month_day, yi, ji))
                    }
                }
            }
            // The version is recorded only after this write returns; if the write throws, the
            // catch returns false and the stored version stays unchanged.
            AppDatabase.getInstance().dailyYiJiDao.update(suitList)
            if (version != null) {
                Prefs.DEFAULT.putString("sp_tab_version_prefix_daily_suit_avoid", version)
            }
            return true
        } catch (t: Throwable) {
            if (DEBUG) t.printStackTrace()
        }
        return false
    }

    /* 供数据导入的方法 */
    @JvmStatic
    fun importFestivalExtra(data: JSONObject?): Boolean {
        if (data == null) return false
        try {
            val version = try {data.getString("version")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
            if (version != null && version.equals("null", true)) return false
            if (version == null || version.isEmpty()) return false
            val json = try {data.getJSONArray("data")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: return false

            val festivalList = ArrayList<Festival>()
            val size = json.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val festivalJSONObj = try {json.getJSONObject(i)} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
                    // Elements for which FestivalParser returns null are skipped, so one bad entry
                    // does not fail the whole import. A non-object element reaches the parser as
                    // null.
                    val festival = FestivalParser.parse(festivalJSONObj) ?: continue
                    // The type is overwritten to 0 regardless of what the parser read from the
                    // JSON.
                    festival.type = 0
                    festivalList.add(festival)
                }
            }
            // 先删除旧数据(只删extra节日, 固定节日type 1保留)，再重新插入
            AppDatabase.getInstance().festivalDao.deleteSystemFestivals()
            // With an empty or fully unparseable array, the deletion above still runs and nothing
            // is inserted.
            AppDatabase.getInstance().festivalDao.insert(festivalList)

            if (version != null) {
                Prefs.DEFAULT.putString("sp_tab_version_prefix_festival_extra", version)
            }
            return true
        } catch (t: Throwable) {
            if (DEBUG) t.printStackTrace()
        }
        return false
    }

    /* 供数据导入的方法 */
    @JvmStatic
    fun importFestivalFixation(data: JSONObject?): Boolean {
        if (data == null) return false
        try {
            val version = try {data.getString("version")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
            if (version != null && version.equals("null", true)) return false
            if (version == null || version.isEmpty()) return false
            val json = try {data.getJSONArray("data")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: return false

            val festivalList = ArrayList<Festival>()
            val size = json.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val festivalJSONObj = try {json.getJSONObject(i)} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
                    val festival = FestivalParser.parse(festivalJSONObj) ?: continue
                    // Type 1 separates these rows from the type 0 rows written by
                    // importFestivalExtra.
                    festival.type = 1
                    festivalList.add(festival)
                }
            }
            // Unlike importFestivalExtra, nothing is deleted first here; replacing old rows is
            // left to updateFestivals.
            AppDatabase.getInstance().festivalDao.updateFestivals(festivalList)
            if (version != null) {
                Prefs.DEFAULT.putString("sp_tab_version_prefix_festival_fixation", version)
            }
            return true
        } catch (t: Throwable) {
            if (DEBUG) t.printStackTrace()
        }
        return false
    }

    /* 供数据导入的方法 */
    @JvmStatic
    fun importHoliday(data: JSONObject?): Boolean {
        if (data == null) return false
        try {
            val version = try {data.getString("version")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
            if (version != null && version.equals("null", true)) return false
            if (version == null || version.isEmpty()) return false
            val json = try {data.getJSONArray("data")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: return false

            val size = json.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val holidayYearJsonObj = try {json.getJSONObject(i)} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
                    // A non-object element or a missing or non-integer "year" falls back to -1,
                    // and any year not above 0 is skipped.
                    val year = try {holidayYearJsonObj?.getInt("year")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: -1
                    if (year > 0) {
                        // The year is cleared before parsing, so if HolidayParser returns null
                        // that year ends up with no holidays. A year repeated in the array keeps
                        // only the rows from its last occurrence.
                        AppDatabase.getInstance().holidayDao.clear(year)
                        val holidays = HolidayParser.parse(holidayYearJsonObj)
                        if (holidays != null) {
                            AppDatabase.getInstance().holidayDao.insert(holidays)
                        }
                    }
                }
            }

            if (version != null) {
                Prefs.DEFAULT.putString("sp_tab_version_prefix_holiday", version)
            }
            // The formatter cache is cleared only after every year has been written and the
            // version saved; a failure earlier leaves it untouched.
            DateFormatter.cache.clear()
            return true
        } catch (t: Throwable) {
            if (DEBUG) t.printStackTrace()
        }
        return false
    }

    /* 供数据导入的方法 */
    @JvmStatic
    fun importHourSuitAvoid(data: JSONObject?): Boolean {
        if (data == null) return false
        try {
            val version = try {data.getString("version")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null}
            if (version != null && version.equals("null", true)) return false
            if (version == null || version.isEmpty()) return false
            val json = try {data.getJSONObject("data")} catch (t: Throwable) {if (DEBUG) t.printStackTrace(); null} ?: return false

            val suitList = ArrayList<HourYiJi>()
            // This is the same 720-key walk as in importDailySuitAvoid, but rows become HourYiJi
            // and go to hourYiJiDao.
            for (month in 0..11) {
                for (month_day in 0..59) {

                    val key = String.format(Locale.US, "%02d%02d", month, month_day)
                    val value = JsonUtils.instance.optJSONObject(json, key)
                    if (value != null) {
                        val yi = JsonUtils.instance.optString(value, "Y")
                        val ji = JsonUtils.instance.optString(value, "J")
                        suitList.add(HourYiJi(month, month_day, yi, ji))
                    }
                }
            }
            AppDatabase.getInstance().hourYiJiDao.update(suitList)
            if (version != null) {
                Prefs.DEFAULT.putString("sp_tab_version_prefix_hour_suit_avoid", version)
            }
            return true
        } catch (t: Throwable) {
            if (DEBUG) t.printStackTrace()
        }
        return false
    }
}
