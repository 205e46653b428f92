package app.home.main

import app.ui.binding.MainHomeBinding
import calendar.picker.DatePickerFragment

class ScheduleDateListener(private val fragment: HomeMainFragment) : DatePickerFragment.DateSelectionListener {
    override fun onDateSelected(date: DatePickerFragment.DateValue) {
        // Scrolls the page back before the month view moves to the chosen day.
        fragment.scrollToPosition(0, 50)
        val day = date.toCalendar()
        val binding = fragment.binding as MainHomeBinding
        // Second argument false is passed with the selection; the picker reference is then
        // cleared.
        binding.calendarMonthView.setSelectedDate(day, false)
        fragment.timePickerDialog = null
    }
}
