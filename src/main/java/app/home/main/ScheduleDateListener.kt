/*
 * Scrolls the home list to position 0 with offset 50, selects the picked day in the month view and
 * drops the dialog reference; null picks do nothing.
 */
package app.home.main

import calendar.picker.DatePickerFragment

class ScheduleDateListener(private val fragment: HomeMainFragment) : DatePickerFragment.DateSelectionListener {
    override fun onDateSelected(dateValue: DatePickerFragment.DateValue?) {
        val date = dateValue ?: return
        fragment.scrollToPosition(0, 50)
        val day = date.toCalendar()
        val binding = fragment.getBinding()
        binding.calendarMonthView.setSelectedDay(day, false)
        fragment.timePickerDialog = null
    }
}
