/*
 * Room database that stores JBStatisticEvent rows in jb_statistic.db. It is reached through the
 * single process-wide instance that getInstance builds lazily, and its callback only logs creation
 * and each open.
 */
package com.zalnevan.statistic.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import app.common.AppContext
import app.log.Logger
import app.stat.query.StatisticEventDao
import com.zalnevan.statistic.event.JBStatisticEvent

@Database(entities = [JBStatisticEvent::class], version = 1, exportSchema = false)
abstract class JBStatisticDatabase : RoomDatabase() {

    abstract fun eventDao(): StatisticEventDao

    companion object {
        @Volatile
        private var instance: JBStatisticDatabase? = null

        fun getInstance(): JBStatisticDatabase {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check stops two threads from both building it. AppContext.application
            // must be assigned before the first call.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(AppContext.application, JBStatisticDatabase::class.java, "jb_statistic.db")
                    .addCallback(callback)
                    .build()
                    .also { instance = it }
            }
        }

        private val callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                Logger.debug("JBStatistic database onCreate")
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                Logger.debug("JBStatistic database onOpen")
            }
        }
    }
}
