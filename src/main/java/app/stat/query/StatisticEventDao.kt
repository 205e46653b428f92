package app.stat.query

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalnevan.statistic.event.JBStatisticEvent

/**
 * Access to the stored statistic events; StatisticEventDaoImpl implements it.
 */
@Dao
interface StatisticEventDao {

    /**
     * With REPLACE, an event whose primary key already exists overwrites that row. The return
     * value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAndGetId(event: JBStatisticEvent): Long

    /**
     * Removes the row of an event that has been reported.
     */
    @Delete
    fun delete(event: JBStatisticEvent)

    /**
     * Removes rows strictly older than time. A row at exactly time stays.
     */
    @Query("DELETE FROM events WHERE time < :time")
    fun deleteBefore(time: Long)

    /**
     * A null id matches no row, so the result is null.
     */
    @Query("SELECT * FROM events WHERE _id=:id LIMIT 1")
    fun findById(id: String?): JBStatisticEvent?

    @Query("SELECT * FROM events WHERE time >= :startTime AND time < :endTime")
    fun findBetween(startTime: Long, endTime: Long): List<JBStatisticEvent>
}
