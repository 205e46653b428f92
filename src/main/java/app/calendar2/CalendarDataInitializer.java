/*
 * Runs three seeding steps in a fixed order: daily yi/ji rows, hourly yi/ji rows, then fixed
 * festivals. Each step checks a Prefs version marker and a row count, reads a raw resource, parses
 * it as JSON, builds entity lists and writes them through the AppDatabase DAOs, storing the marker
 * "1.0" only after the write returns. Every failure is caught and printed only in debug builds, so
 * the marker stays unset and a later run tries again.
 */
package app.calendar2;

import app.almanac.dao.dailysuit.DailyYiJi;
import app.almanac.dao.festival.Festival;
import app.almanac.dao.festival.FestivalParser;
import app.almanac.dao.hoursuit.HourYiJi;
import app.common.AppContext;
import app.resource.ResourceUtils;
import app.rx.JsonUtils;
import app.settings.Prefs;

import com.dordenia.database.internal.AppDatabase;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Seeds the almanac tables from the bundled raw JSON resources when they are missing.
 */
public final class CalendarDataInitializer implements Runnable {
    /**
     * Shared instance; the class holds no fields, so each run reads its state only from Prefs and
     * the database.
     */
    public static final CalendarDataInitializer INSTANCE = new CalendarDataInitializer();

    @Override
    public void run() {
        // Defaults to importing: with no marker stored, the row count is not consulted at all.
        boolean needToInitDailySuitAvoid = true;

        // A stored version marker ("1.0" from here, or the version of a remote import) alone is
        // not trusted: the table is rebuilt if it is empty. The marker is then cleared here and set
        // again only after a successful import.
        if(Prefs.Companion.getString("sp_tab_version_prefix_daily_suit_avoid", null) != null) {
            int count = AppDatabase.getInstance().getDailyYiJiDao().selectCount();
            needToInitDailySuitAvoid = count <= 0;
            if(needToInitDailySuitAvoid) {
                Prefs.Companion.remove("sp_tab_version_prefix_daily_suit_avoid");
            }
        }

        if(needToInitDailySuitAvoid) {
            final int rawResId = ResourceUtils.getRawResourceId("database_init_suit_avoid_day");
            String rawString = ResourceUtils.readRawResource(AppContext.application.getApplicationContext(), rawResId);
            JSONObject rawJSON = null;
            // A null resource string leaves rawJSON null; a parse error does the same after
            // logging, and either case skips the import through the break below.
            if(rawString != null) {
                try {
                    // Whitespace around the resource text is trimmed before parsing.
                    rawJSON = new JSONObject(StringsKt.trim(rawString).toString());
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            }
            // The do/while(false) is a block that break can leave, so a missing JSON object skips
            // straight on to the hour step.
            do {
                if(rawJSON == null) {
                    break;
                }
                try {
                    ArrayList<DailyYiJi> list = new ArrayList<DailyYiJi>();
                    // Keys cover m 0..11 and d 0..59, 720 in total, formatted as two-digit pairs:
                    // m=3, d=7 gives "0307". Keys absent from the resource are skipped, so the
                    // list can hold fewer than 720 rows.
                    for(int m=0; m<12; m++) {
                        for (int d = 0; d < 60; d++) {
                            // Locale.US keeps ASCII digits whatever the device locale, so the keys
                            // match the resource.
                            String key = String.format(Locale.US, "%02d%02d", m, d);
                            JSONObject item = JsonUtils.INSTANCE.optJSONObject(rawJSON, key);
                            if(item ==  null) {
                                continue;
                            }
                            String yi = JsonUtils.INSTANCE.optString(item, "Y");
                            String ji = JsonUtils.INSTANCE.optString(item, "J");
                            // Each row keeps the grid indices m and d alongside the Y and J
                            // strings.
                            list.add(new DailyYiJi(m, d, yi, ji));
                        }
                    }

                    // Clearing before inserting leaves the table holding only the freshly parsed
                    // rows; if either call throws, the catch below skips the marker write.
                    AppDatabase.getInstance().getDailyYiJiDao().deleteAll();
                    AppDatabase.getInstance().getDailyYiJiDao().insert(list);

                    // Written last, so a stored marker implies both DAO calls returned.
                    Prefs.Companion.putString("sp_tab_version_prefix_daily_suit_avoid", "1.0");
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            } while (false);
        }

        // Hour step, run whatever the daily step's outcome.
        boolean needToInitHourSuitAvoid = true;
        // Same marker check as the daily table, here backed by the hour table's count.
        if(Prefs.Companion.getString("sp_tab_version_prefix_hour_suit_avoid", null) != null) {
            int count = AppDatabase.getInstance().getHourYiJiDao().selectCount();
            needToInitHourSuitAvoid = count <= 0;
            if(needToInitHourSuitAvoid) {
                Prefs.Companion.remove("sp_tab_version_prefix_hour_suit_avoid");
            }
        }

        if(needToInitHourSuitAvoid) {
            final int rawResId = ResourceUtils.getRawResourceId("database_init_suit_avoid_hour");
            String rawString = ResourceUtils.readRawResource(AppContext.application.getApplicationContext(), rawResId);
            JSONObject rawJSON = null;
            if(rawString != null) {
                try {
                    rawJSON = new JSONObject(StringsKt.trim(rawString).toString());
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            }
            do {
                if(rawJSON == null) {
                    break;
                }
                try {
                    ArrayList<HourYiJi> list = new ArrayList<HourYiJi>();
                    // Same 720-key grid as the daily data, stored as HourYiJi rows.
                    for(int m=0; m<12; m++) {
                        for (int d = 0; d < 60; d++) {
                            String key = String.format(Locale.US, "%02d%02d", m, d);
                            JSONObject item = JsonUtils.INSTANCE.optJSONObject(rawJSON, key);
                            if(item ==  null) {
                                continue;
                            }
                            String yi = JsonUtils.INSTANCE.optString(item, "Y");
                            String ji = JsonUtils.INSTANCE.optString(item, "J");
                            // Same (m, d, yi, ji) arguments as the daily rows, stored through the
                            // hour DAO.
                            list.add(new HourYiJi(m, d, yi, ji));
                        }
                    }

                    AppDatabase.getInstance().getHourYiJiDao().deleteAll();
                    AppDatabase.getInstance().getHourYiJiDao().insert(list);

                    // Marker for the hour table, set only after its delete and insert return.
                    Prefs.Companion.putString("sp_tab_version_prefix_hour_suit_avoid", "1.0");
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            } while (false);
        }

        // Festival step; its emptiness check uses selectCountOfFixation instead of a whole-table
        // count.
        boolean needToInitFestivalFixation = true;
        if(Prefs.Companion.getString("sp_tab_version_prefix_festival_fixation", null) != null) {
            int count = AppDatabase.getInstance().getFestivalDao().selectCountOfFixation();
            needToInitFestivalFixation = count <= 0;
            if(needToInitFestivalFixation) {
                Prefs.Companion.remove("sp_tab_version_prefix_festival_fixation");
            }
        }
        if(needToInitFestivalFixation) {
            final int rawResId = ResourceUtils.getRawResourceId("database_init_festival_fixation");
            String rawString = ResourceUtils.readRawResource(AppContext.application.getApplicationContext(), rawResId);
            JSONArray rawJSON = null;
            if(rawString != null) {
                try {
                    // This resource is parsed as a JSON array of festival entries, not a keyed
                    // object.
                    rawJSON = new JSONArray(StringsKt.trim(rawString).toString());
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            }
            do {
                if(rawJSON == null) {
                    break;
                }
                try {
                    JSONObject item;
                    ArrayList<Festival> list = new ArrayList<Festival>();
                    int length = rawJSON.length();
                    for(int i=0; i<length; i++) {
                        try {
                            // A non-object element is logged in debug builds and set to null, then
                            // still passed to FestivalParser.parse; only non-null parse results
                            // are added to the list.
                            item = rawJSON.getJSONObject(i);
                        } catch (Throwable t) {
                            if(AppContext.debug) {
                                t.printStackTrace();
                            }
                            item = null;
                        }
                        Festival festival = FestivalParser.parse(item);
                        if(festival != null) {
                            // Every kept festival gets type 1 before insertion.
                            festival.setType(1);
                            list.add(festival);
                        }
                    }
                    // Unlike the two yi/ji steps, no deleteAll precedes this insert.
                    AppDatabase.getInstance().getFestivalDao().insert(list);
                    // Marker set only once the insert returns without throwing.
                    Prefs.Companion.putString("sp_tab_version_prefix_festival_fixation", "1.0");
                } catch (Throwable t) {
                    if(AppContext.debug) {
                        t.printStackTrace();
                    }
                }
            } while (false);

        }
    }
}
