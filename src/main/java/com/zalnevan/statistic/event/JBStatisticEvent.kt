/*
 * Room entity and Serializable data class for one statistics event row in table events, keyed by
 * the string _id.
 */
package com.zalnevan.statistic.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = JBStatisticEvent.TABLE_NAME)
data class JBStatisticEvent(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_NAME_ID)val _id: String,
    @ColumnInfo(name = COLUMN_NAME_TYPE) var type: Int = 0,
    @ColumnInfo(name = COLUMN_NAME_TIME) var time: Long = 0,
    @ColumnInfo(name = COLUMN_NAME_NAME) var name: String? = null
): Serializable {

    companion object {
        const val EVENT_TYPE_ACTIVE = 0
        const val EVENT_TYPE_SHUTDOWN = -1
        const val EVENT_TYPE_NORMAL = 1

        /**
         * Declared const because annotation arguments such as tableName must be compile-time
         * constants.
         */
        const val TABLE_NAME = "events"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_TYPE = "type"
        const val COLUMN_NAME_TIME = "time"
        const val COLUMN_NAME_NAME = "name"
    }

}
