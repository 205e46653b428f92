package app.almanac.detail

import calendar.picker.DatePickerFragment

/**
 * Stores the picked date on the fragment, redraws, and drops the picker reference.
 */
class DateSelectListener(private val personal: AlmanacFragment) : DatePickerFragment.DateSelectionListener {
    override fun onDateSelected(dateValue: DatePickerFragment.DateValue?) {
        val date = dateValue ?: return
        personal.selectedDate = date.toCalendar()
        personal.updateDisplay()
        personal.timePicker = null
    }
}
