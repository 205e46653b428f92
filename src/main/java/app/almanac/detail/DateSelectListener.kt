/*
 * Stores a picked date on the almanac fragment, refreshes its display and drops the picker
 * reference; a null pick is ignored.
 */
package app.almanac.detail

import calendar.picker.DatePickerFragment

class DateSelectListener(private val fragment: AlmanacFragment) : DatePickerFragment.DateSelectionListener {
    override fun onDateSelected(dateValue: DatePickerFragment.DateValue?) {
        val date = dateValue ?: return
        fragment.selectedDate = date.toCalendar()
        fragment.updateDisplay()
        fragment.timePicker = null
    }
}
