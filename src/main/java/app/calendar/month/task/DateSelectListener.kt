/*
 * Receives a selected date and its source; WeekPagerAdapter passes 0 for code and 1 for taps.
 */
package app.calendar.month.task

import java.util.Calendar

interface DateSelectListener {

    fun onDateSelected(date: Calendar, source: Int)
}
