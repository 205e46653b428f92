/*
 * Writes a picked birth date and its lunar flag into the edit view's personal info, shows the
 * formatted date and drops the picker reference; null picks are ignored.
 */
package app.home.fortune.personal

import app.calendar.CalendarType
import calendar.picker.DatePickerFragment
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView

class EditPersonalDateListener(private val view: EditPersonalView) : DatePickerFragment.DateSelectionListener {
    override fun onDateSelected(date: DatePickerFragment.DateValue?) {
        if (date == null) return
        view.personalInfo.setBornCalendar(date.toCalendar())
        view.personalInfo.lunarBirthday = date.calendarType == CalendarType.LUNAR
        view.binding.dateText.text = view.personalInfo.formatChineseDate()
        view.picker = null
    }
}
