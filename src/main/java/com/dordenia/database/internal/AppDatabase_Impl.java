/*
 * Defines the SQLite schema for four tables (festival, holiday, daily_suit_avoid,
 * hour_suit_avoid), wires it into an open helper and hands out DAO objects that are created on
 * first use and bound to this database. e builds a callback whose methods create the tables, drop
 * them, check that an existing database has exactly the expected columns, and notify the listener
 * list g_3 at the matching points. It then combines that callback with the configuration's context
 * and name. d lists the same four table names. Each DAO getter locks on this instance for its
 * one-time creation.
 */
package com.dordenia.database.internal;

import android.content.Context;

import app.almanac.dao.dailysuit.AlmanacProvider;
import app.almanac.dao.dailysuit.DailySuitAvoidDao;
import app.almanac.dao.festival.FestivalDao;
import app.almanac.dao.festival.FestivalProvider;
import app.almanac.data.dao.table.holiday.HolidayDao;
import app.almanac.dao.holiday.HolidayProvider;
import app.almanac.dao.hoursuit.HourSuitAvoidDao;
import app.almanac.data.dao.table.hoursuit.HourSuitAvoidProvider;

import d.r.f_2;
import d.r.h_2;
import d.t.a.f.d_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is written once, under the instance lock, in its getter. It is
   * volatile so that the getter's unlocked first read sees a fully constructed object once one
   * exists.
   */
  public volatile AlmanacProvider dailyYiJiDao;

  public volatile HourSuitAvoidProvider hourYiJiDao;

  public volatile FestivalProvider festivalDao;

  public volatile HolidayProvider holidayDao;

  @Override
  public f_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The empty maps mean no shadow tables or views are declared. The four names match the tables
    // created in the callback below.
    return new f_2(this, _shadowTablesMap, _viewTables, "festival","holiday","daily_suit_avoid","hour_suit_avoid");
  }

  @Override
  public d.t.a.c_2 e(d.r.a configuration) {
    final h_2 _openCallback = new h_2(configuration, new h_2.a(1) {
      @Override
      public void a(d.t.a.b_2 _db) {
        d.t.a.f.a db = (d.t.a.f.a) _db;
        // IF NOT EXISTS makes this a no-op for any table already present, so rerunning it leaves
        // existing rows untouched.
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `festival` (`festivalId` TEXT NOT NULL, `month` INTEGER NOT NULL, `date` INTEGER NOT NULL, `lunar` INTEGER NOT NULL, `name` TEXT, `shortName` TEXT, `startYear` INTEGER NOT NULL, `endYear` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `fromWhere` TEXT, `desc` TEXT, `url` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`festivalId`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `holiday` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `date` INTEGER NOT NULL, `status` INTEGER NOT NULL, `fromWhere` TEXT)");
        // The composite key allows one row per (jx, gz) pair. The hourly table below has exactly
        // the same shape.
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `daily_suit_avoid` (`jx` INTEGER NOT NULL, `gz` INTEGER NOT NULL, `yi` TEXT, `ji` TEXT, PRIMARY KEY(`jx`, `gz`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS `hour_suit_avoid` (`jx` INTEGER NOT NULL, `gz` INTEGER NOT NULL, `yi` TEXT, `ji` TEXT, PRIMARY KEY(`jx`, `gz`))");
        db.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 and overwrites any earlier hash instead
        // of failing on the key. The value is the same string passed as the first hash to h_2
        // where the callback is constructed, so the two are kept identical.
        db.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '294e1a8b2a07393e03f5d659d20679ec')");
      }

      @Override
      public void b(d.t.a.b_2 _db) {
        d.t.a.f.a db = (d.t.a.f.a) _db;
        // IF EXISTS lets the drops succeed even when some tables were never created.
        db.b.execSQL("DROP TABLE IF EXISTS `festival`");
        db.b.execSQL("DROP TABLE IF EXISTS `holiday`");
        db.b.execSQL("DROP TABLE IF EXISTS `daily_suit_avoid`");
        db.b.execSQL("DROP TABLE IF EXISTS `hour_suit_avoid`");
        if (AppDatabase_Impl.this.g_3 != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.g_3.size(); i < _size; i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.g_3.get(i));
          }
        }
      }

      @Override
      public void c(d.t.a.b_2 _db) {
        // Listeners are called in list order. A null list skips notification instead of failing.
        if (AppDatabase_Impl.this.g_3 != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.g_3.size(); i < _size; i++) {
            AppDatabase_Impl.this.g_3.get(i).a(_db);
          }
        }
      }

      @Override
      public void d(d.t.a.b_2 _db) {
        // The database is stored in a_4 before h runs and before each listener's b is called, so
        // a_4 is already set while any of them runs.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.h(_db);
        if (AppDatabase_Impl.this.g_3 != null) {
          for (int i = 0, _size = AppDatabase_Impl.this.g_3.size(); i < _size; i++) {
            AppDatabase_Impl.this.g_3.get(i).b(_db);
          }
        }
      }

      @Override
      public void e(d.t.a.b_2 _db) {
      }

      @Override
      public void f(d.t.a.b_2 _db) {
        d.t.a.b_2 db = _db;
        d.r.m.b_2.a(db);
      }

      @Override
      public h_2.b_2 g(d.t.a.b_2 _db) {
        // Each column descriptor records the name, SQL type, a flag that is true exactly for the
        // NOT NULL columns of the CREATE statement, and the column's position in the primary key,
        // which is 0 when the column is not part of it. For example, festivalId is 1 and month is
        // 0.
        final HashMap<String, d.r.m.c_2.a> _columnsFestival = new HashMap<String, d.r.m.c_2.a>(13);
        _columnsFestival.put("festivalId", new d.r.m.c_2.a("festivalId", "TEXT", true, 1, null, 1));
        _columnsFestival.put("month", new d.r.m.c_2.a("month", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("date", new d.r.m.c_2.a("date", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("lunar", new d.r.m.c_2.a("lunar", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("name", new d.r.m.c_2.a("name", "TEXT", false, 0, null, 1));
        _columnsFestival.put("shortName", new d.r.m.c_2.a("shortName", "TEXT", false, 0, null, 1));
        _columnsFestival.put("startYear", new d.r.m.c_2.a("startYear", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("endYear", new d.r.m.c_2.a("endYear", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("priority", new d.r.m.c_2.a("priority", "INTEGER", true, 0, null, 1));
        _columnsFestival.put("fromWhere", new d.r.m.c_2.a("fromWhere", "TEXT", false, 0, null, 1));
        _columnsFestival.put("desc", new d.r.m.c_2.a("desc", "TEXT", false, 0, null, 1));
        _columnsFestival.put("url", new d.r.m.c_2.a("url", "TEXT", false, 0, null, 1));
        _columnsFestival.put("type", new d.r.m.c_2.a("type", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the schema declares no foreign keys or indices.
        final HashSet<d.r.m.c_2.b_2> _foreignKeysFestival = new HashSet<d.r.m.c_2.b_2>(0);
        final HashSet<d.r.m.c_2.d_2> _indicesFestival = new HashSet<d.r.m.c_2.d_2>(0);
        final d.r.m.c_2 _infoFestival = new d.r.m.c_2("festival", _columnsFestival, _foreignKeysFestival, _indicesFestival);
        final d.r.m.c_2 _existingFestival = d.r.m.c_2.a(_db, "festival");
        // Validation stops at the first table that differs. The false result carries both the
        // expected and the found descriptions, so the message shows exactly which columns drifted.
        if (!_infoFestival.equals(_existingFestival)) {
          return new h_2.b_2(false, "festival(com.dordenia.database.internal.table.festival.Festival).\n"
                  + " Expected:\n" + _infoFestival + "\n"
                  + " Found:\n" + _existingFestival);
        }
        final HashMap<String, d.r.m.c_2.a> _columnsHoliday = new HashMap<String, d.r.m.c_2.a>(6);
        _columnsHoliday.put("_id", new d.r.m.c_2.a("_id", "INTEGER", true, 1, null, 1));
        _columnsHoliday.put("year", new d.r.m.c_2.a("year", "INTEGER", true, 0, null, 1));
        _columnsHoliday.put("month", new d.r.m.c_2.a("month", "INTEGER", true, 0, null, 1));
        _columnsHoliday.put("date", new d.r.m.c_2.a("date", "INTEGER", true, 0, null, 1));
        _columnsHoliday.put("status", new d.r.m.c_2.a("status", "INTEGER", true, 0, null, 1));
        _columnsHoliday.put("fromWhere", new d.r.m.c_2.a("fromWhere", "TEXT", false, 0, null, 1));
        final HashSet<d.r.m.c_2.b_2> _foreignKeysHoliday = new HashSet<d.r.m.c_2.b_2>(0);
        final HashSet<d.r.m.c_2.d_2> _indicesHoliday = new HashSet<d.r.m.c_2.d_2>(0);
        final d.r.m.c_2 _infoHoliday = new d.r.m.c_2("holiday", _columnsHoliday, _foreignKeysHoliday, _indicesHoliday);
        final d.r.m.c_2 _existingHoliday = d.r.m.c_2.a(_db, "holiday");
        if (!_infoHoliday.equals(_existingHoliday)) {
          return new h_2.b_2(false, "holiday(com.dordenia.database.internal.table.holiday.Holiday).\n"
                  + " Expected:\n" + _infoHoliday + "\n"
                  + " Found:\n" + _existingHoliday);
        }
        final HashMap<String, d.r.m.c_2.a> _columnsDailySuitAvoid = new HashMap<String, d.r.m.c_2.a>(4);
        _columnsDailySuitAvoid.put("jx", new d.r.m.c_2.a("jx", "INTEGER", true, 1, null, 1));
        // gz takes key position 2 after jx at 1, following the column order in PRIMARY KEY(jx,
        // gz).
        _columnsDailySuitAvoid.put("gz", new d.r.m.c_2.a("gz", "INTEGER", true, 2, null, 1));
        _columnsDailySuitAvoid.put("yi", new d.r.m.c_2.a("yi", "TEXT", false, 0, null, 1));
        _columnsDailySuitAvoid.put("ji", new d.r.m.c_2.a("ji", "TEXT", false, 0, null, 1));
        final HashSet<d.r.m.c_2.b_2> _foreignKeysDailySuitAvoid = new HashSet<d.r.m.c_2.b_2>(0);
        final HashSet<d.r.m.c_2.d_2> _indicesDailySuitAvoid = new HashSet<d.r.m.c_2.d_2>(0);
        final d.r.m.c_2 _infoDailySuitAvoid = new d.r.m.c_2("daily_suit_avoid", _columnsDailySuitAvoid, _foreignKeysDailySuitAvoid, _indicesDailySuitAvoid);
        final d.r.m.c_2 _existingDailySuitAvoid = d.r.m.c_2.a(_db, "daily_suit_avoid");
        if (!_infoDailySuitAvoid.equals(_existingDailySuitAvoid)) {
          return new h_2.b_2(false, "daily_suit_avoid(com.dordenia.database.internal.table.dailyyj.DailyYiJi).\n"
                  + " Expected:\n" + _infoDailySuitAvoid + "\n"
                  + " Found:\n" + _existingDailySuitAvoid);
        }
        final HashMap<String, d.r.m.c_2.a> _columnsHourSuitAvoid = new HashMap<String, d.r.m.c_2.a>(4);
        _columnsHourSuitAvoid.put("jx", new d.r.m.c_2.a("jx", "INTEGER", true, 1, null, 1));
        _columnsHourSuitAvoid.put("gz", new d.r.m.c_2.a("gz", "INTEGER", true, 2, null, 1));
        _columnsHourSuitAvoid.put("yi", new d.r.m.c_2.a("yi", "TEXT", false, 0, null, 1));
        _columnsHourSuitAvoid.put("ji", new d.r.m.c_2.a("ji", "TEXT", false, 0, null, 1));
        final HashSet<d.r.m.c_2.b_2> _foreignKeysHourSuitAvoid = new HashSet<d.r.m.c_2.b_2>(0);
        final HashSet<d.r.m.c_2.d_2> _indicesHourSuitAvoid = new HashSet<d.r.m.c_2.d_2>(0);
        final d.r.m.c_2 _infoHourSuitAvoid = new d.r.m.c_2("hour_suit_avoid", _columnsHourSuitAvoid, _foreignKeysHourSuitAvoid, _indicesHourSuitAvoid);
        final d.r.m.c_2 _existingHourSuitAvoid = d.r.m.c_2.a(_db, "hour_suit_avoid");
        if (!_infoHourSuitAvoid.equals(_existingHourSuitAvoid)) {
          return new h_2.b_2(false, "hour_suit_avoid(com.dordenia.database.internal.table.houryj.HourYiJi).\n"
                  + " Expected:\n" + _infoHourSuitAvoid + "\n"
                  + " Found:\n" + _existingHourSuitAvoid);
        }
        // Reached only when all four tables matched their expected descriptions.
        return new h_2.b_2(true, null);
      }
    }, "294e1a8b2a07393e03f5d659d20679ec", "a192395d2522c4140657b30b2c1a9bb4");
    final Context context = configuration.b;
    final String name = configuration.c;
    // Only the context is checked here. A null name is passed on to the helper unchanged.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final d_2 factory = (d_2) configuration.a;
    return new d.t.a.f.c_2(context, name, _openCallback);
  }

  @Override
  public AlmanacProvider getDailyYiJiDao() {
    // Double-checked creation: the unlocked read returns an existing DAO without locking. The
    // recheck under the lock stops two threads from both constructing one, so every caller gets
    // the same instance.
    if (dailyYiJiDao != null) {
      return dailyYiJiDao;
    } else {
      synchronized(this) {
        if(dailyYiJiDao == null) {
          dailyYiJiDao = new DailySuitAvoidDao(this);
        }
        return dailyYiJiDao;
      }
    }
  }

  @Override
  public FestivalProvider getFestivalDao() {
    // This uses the same one-time creation as getDailyYiJiDao. All four getters lock on this
    // instance, so creating one DAO briefly blocks the first creation of the others.
    if (festivalDao != null) {
      return festivalDao;
    } else {
      synchronized(this) {
        if(festivalDao == null) {
          festivalDao = new FestivalDao(this);
        }
        return festivalDao;
      }
    }
  }

  @Override
  public HolidayProvider getHolidayDao() {
    // Holiday DAO: the same locked one-time creation, constructed with this database.
    if (holidayDao != null) {
      return holidayDao;
    } else {
      synchronized(this) {
        if(holidayDao == null) {
          holidayDao = new HolidayDao(this);
        }
        return holidayDao;
      }
    }
  }

  @Override
  public HourSuitAvoidProvider getHourYiJiDao() {
    // Hourly DAO: the same locked one-time creation, returned unchanged on every later call.
    if (hourYiJiDao != null) {
      return hourYiJiDao;
    } else {
      synchronized(this) {
        if(hourYiJiDao == null) {
          hourYiJiDao = new HourSuitAvoidDao(this);
        }
        return hourYiJiDao;
      }
    }
  }
}
