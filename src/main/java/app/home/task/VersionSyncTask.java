/*
 * Sends the locally stored data versions to the calendar service in two independent requests, one
 * for operator data and one for base data tables, each with a new callback. Versions are read from
 * preferences. A missing version is sent as an empty string, except the solar term and lunar info
 * versions, which default to "1.0". Both requests run on the io scheduler; the operator result is
 * delivered on the main thread, while the base info result stays on an io thread.
 */
package app.home.task;

import app.download.ServiceFactory;
import app.settings.Prefs;
import app.home.network.BaseInfoCallback;
import app.home.network.CalendarApi;
import app.home.network.OperatorDataCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VersionSyncTask implements Runnable {
    /**
     * This is a shared instance; run keeps no state between calls, so the same object can be
     * posted or run many times.
     */
    public static final VersionSyncTask INSTANCE = new VersionSyncTask();

    @Override
    public final void run() {
        OperatorDataCallback operatorDataCallback = new OperatorDataCallback();
        BaseInfoCallback baseInfoCallback = new BaseInfoCallback();
        CalendarApi calendarApi = ServiceFactory.INSTANCE.createService(CalendarApi.class);
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, String> operatorVersions = new LinkedHashMap<>();
        String tools = Prefs.accessor.getInstance().prefs.getString("sp_operator_tools_data_key", null);
        operatorVersions.put("ver_tools", tools == null ? "" : tools);
        String adver = Prefs.accessor.getInstance().prefs.getString("sp_operator_adver_data_key", null);
        operatorVersions.put("ver_adver", adver == null ? "" : adver);
        calendarApi.fetchOperations(operatorVersions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(operatorDataCallback);
        Map<String, String> tableVersions = new LinkedHashMap<>();
        // Table versions use a key built from a fixed prefix plus the table name, for example
        // "sp_tab_version_prefix_holiday" for the holiday table.
        String holiday = Prefs.accessor.getString("sp_tab_version_prefix_" + "holiday", null);
        tableVersions.put("ver_holiday", holiday == null ? "" : holiday);
        String solarTerm = Prefs.accessor.getInstance().prefs.getString("sp_key_solar_term_regulate_version", null);
        tableVersions.put("ver_solar_term", solarTerm == null ? "1.0" : solarTerm);
        String festivalFixation = Prefs.accessor.getString("sp_tab_version_prefix_" + "festival_fixation", null);
        tableVersions.put("ver_fes_common", festivalFixation == null ? "" : festivalFixation);
        String festivalExtra = Prefs.accessor.getString("sp_tab_version_prefix_" + "festival_extra", null);
        tableVersions.put("ver_fes_extra", festivalExtra == null ? "" : festivalExtra);
        String lunarInfo = Prefs.accessor.getInstance().prefs.getString("sp_key_lunar_info", null);
        tableVersions.put("ver_lunar_info", lunarInfo == null ? "1.0" : lunarInfo);
        String dailySuitAvoid = Prefs.accessor.getString("sp_tab_version_prefix_" + "daily_suit_avoid", null);
        tableVersions.put("ver_daily_yi_ji", dailySuitAvoid == null ? "" : dailySuitAvoid);
        String hourSuitAvoid = Prefs.accessor.getString("sp_tab_version_prefix_" + "hour_suit_avoid", null);
        tableVersions.put("ver_hourly_yi_ji", hourSuitAvoid == null ? "" : hourSuitAvoid);
        // This is observed on io rather than the main thread, so BaseInfoCallback runs off the UI
        // thread. Neither request waits for the other.
        calendarApi.fetchBaseInfo(tableVersions).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(baseInfoCallback);
    }
}
