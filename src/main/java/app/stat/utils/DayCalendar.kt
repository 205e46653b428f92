package app.stat.utils

import java.util.Calendar

/**
 * The calendar at 00:00:00.000 of the day holding the given time.
 */
fun toDayCalendar(millis: Long): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = millis
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar
}
