/*
 * Holds the one Room database for the almanac tables and hands out its four DAOs. getInstance
 * builds it on first call from AppContext.application, so that field must already be set before
 * any DAO is fetched; every later call returns the same object. The schema is version 1 and is not
 * exported.
 */
package com.dordenia.database.internal;


import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.almanac.dao.dailysuit.DailySuitAvoidDao;
import app.almanac.dao.dailysuit.DailyYiJi;
import app.almanac.dao.festival.Festival;
import app.almanac.dao.festival.FestivalDao;
import app.almanac.dao.holiday.Holiday;
import app.almanac.dao.holiday.HolidayDao;
import app.almanac.dao.hoursuit.HourSuitAvoidDao;
import app.almanac.dao.hoursuit.HourYiJi;
import app.common.AppContext;

/**
 * The almanac database: festivals, work/rest days and the daily and hourly 宜忌 tables. The
 * calendar reads it while drawing, so queries are allowed on the main thread.
 */
@Database(entities = {Festival.class, Holiday.class, DailyYiJi.class, HourYiJi.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "calendar_database";

    // Volatile so a thread that skips the lock in getInstance sees a fully built database, never a
    // half-published reference.
    private static volatile AppDatabase sInstance;

    public abstract DailySuitAvoidDao getDailyYiJiDao();

    public abstract FestivalDao getFestivalDao();

    public abstract HolidayDao getHolidayDao();

    public abstract HourSuitAvoidDao getHourYiJiDao();

    public static AppDatabase getInstance() {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock: two threads that both saw null outside it would
                // otherwise each build a database.
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(AppContext.application, AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
