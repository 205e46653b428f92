/*
 * Feeds each JSON section of the base-info response to its importer or parser. The holiday, solar
 * term, festival and lunar results decide the follow-up work; the daily and hourly suit-avoid
 * imports run but their results are not read.
 */
package app.home.network

import app.almanac.data.LunarParser
import app.calendar2.CalendarImporter
import app.common.AppContext
import app.download.BaseObserver
import app.eventbus.RxEventBus
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.rx.JsonUtils
import app.rx.ToastUtils
import calendar.holiday.HolidayChecker
import event.ProfileResetEvent
import org.json.JSONObject

class BaseInfoCallback : BaseObserver<JSONObject>() {

    override fun onHttpError(e: BaseHttpException, type: ExceptionType) {
        // Only error code 1000 produces a toast; every other HTTP error is dropped here.
        if (e.code == 1000) {
            ToastUtils.showToast("您的时间设置可能不对哦！")
        }
    }

    override fun onSuccess(data: JSONObject) {
        val json = data

        try {
            val holiday = CalendarImporter.importHoliday(JsonUtils.optJSONObject(json, "holiday"))
            val term = LunarParser.parseSolarTerms(JsonUtils.optJSONObject(json, "solar_term"))
            val fixFes = CalendarImporter.importFestivalFixation(JsonUtils.optJSONObject(json, "fes_common"))
            val extFes = CalendarImporter.importFestivalExtra(JsonUtils.optJSONObject(json, "fes_extra"))
            val lunar = LunarParser.parseLunarInfo(JsonUtils.optJSONObject(json, "lunar_info"))
            CalendarImporter.importDailySuitAvoid(JsonUtils.optJSONObject(json, "daily_yiji"))
            CalendarImporter.importHourSuitAvoid(JsonUtils.optJSONObject(json, "hourly_yiji"))
            // A change to either festival set invalidates the holiday checker's cache.
            if (fixFes || extFes) {
                HolidayChecker.clearCache()
            }
            // A profile reset event is posted when any of the five tracked imports reports true.
            if (holiday || term || fixFes || extFes || lunar) {
                RxEventBus.post(ProfileResetEvent())
            }
        } catch (e: Throwable) {
            if (AppContext.debug) {
                e.printStackTrace()
            }
        }
    }
}
