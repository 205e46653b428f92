package app.stat.utils

import app.calendar.CalendarUtils
import java.util.Calendar

/**
 * The calendar at 00:00:00.000 of the day holding the given time.
 */
fun toDayCalendar(millis: Long): Calendar = CalendarUtils.startOfDay(millis)
