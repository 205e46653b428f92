/*
 * Room implementation of JBStatisticDatabase. createOpenHelper builds the SQLite helper; its
 * delegate creates the events table and Room's master table and stores the identity hash that Room
 * compares each time it opens the file. createInvalidationTracker watches the events table,
 * clearAllTables empties it in one transaction, and eventDao creates one StatisticEventDaoImpl per
 * database on first use.
 */
package com.zalnevan.statistic.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.stat.query.StatisticEventDao;
import app.stat.query.StatisticEventDaoImpl;

import java.util.HashMap;

/**
 * The implementation Room.databaseBuilder looks up for JBStatisticDatabase (written in the form
 * Room's processor gives, which runs on Java sources only): the events table, schema version 1.
 */
public final class JBStatisticDatabase_Impl extends JBStatisticDatabase {
  /**
   * Volatile so the unlocked read in eventDao sees a fully built DAO.
   */
  private volatile StatisticEventDao _statisticEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1; IDENTITY_HASH is passed twice, as the identity hash
    // and as the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the fixed key of Room's master row; RoomOpenHelper checks this stored hash
        // against IDENTITY_HASH when it opens an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the events table is dropped, leaving Room's master table in place.
        _db.execSQL("DROP TABLE IF EXISTS `events`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker starts and the callbacks run, so both see
        // it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // A null configuration name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views; only events is tracked.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "events");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      _db.execSQL("DELETE FROM `events`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public StatisticEventDao eventDao() {
    // Fast path without the lock once the DAO exists.
    if (_statisticEventDao != null) {
      return _statisticEventDao;
    }
    synchronized (this) {
      if (_statisticEventDao == null) {
        _statisticEventDao = new StatisticEventDaoImpl(this);
      }
      return _statisticEventDao;
    }
  }

  /**
   * Must equal the hash stored in room_master_table by createAllTables.
   */
  private static final String IDENTITY_HASH = "6c1f0b3e2d9a4f8e8b7c5a1d3e2f4a6b";
}
