/*
 * Loads statistics events over a seven-day window ending with the given calendar's day.
 */
package app.stat.query

import app.stat.utils.toDayCalendar
import com.zalnevan.statistic.data.JBStatisticDatabase
import com.zalnevan.statistic.event.JBStatisticEvent
import java.util.Calendar

object StatEventQuery {

    fun queryWeeklyEvents(calendar: Calendar): List<JBStatisticEvent>? {
        // Example: end is one day after toDayCalendar's result, and start is six days before it,
        // giving seven days.
        val nowCalendar = toDayCalendar(calendar.timeInMillis)
        nowCalendar.add(Calendar.DATE, 1)
        val endTimestamp = nowCalendar.timeInMillis
        nowCalendar.add(Calendar.DATE, -7)
        val startTimestamp = nowCalendar.timeInMillis
        // Any database failure returns null instead of throwing.
        return try {
            JBStatisticDatabase.getInstance().eventDao().findBetween(startTimestamp, endTimestamp)
        } catch (throwable: Throwable) {
            null
        }
    }

}
