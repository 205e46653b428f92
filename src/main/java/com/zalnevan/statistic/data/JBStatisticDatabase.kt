package com.zalnevan.statistic.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import app.log.Logger
import app.module.stat.query.StatEventDao

abstract class JBStatisticDatabase : RoomDatabase() {

    abstract fun eventDao(): StatEventDao

    companion object {
        /**
         * Volatile so a value written to the single instance by one thread is seen by others.
         */
        @Volatile
        private var instance: JBStatisticDatabase? = null

        /**
         * Only logs on create and open; it changes no schema or data.
         */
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
