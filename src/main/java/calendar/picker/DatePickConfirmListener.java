/*
 * Click handler for the picker's confirm button. It packs the owner's selected date into a
 * DateValue, converting a lunar pick to solar first, and passes it to the owner's listener if one
 * is set. The picker is dismissed either way.
 */
package calendar.picker;

import android.view.View;

import app.calendar.CalendarType;
import app.almanac.data.LunarCalendar;

import java.util.Calendar;

public final class DatePickConfirmListener implements View.OnClickListener {
    public final DatePickerFragment owner;


    public DatePickConfirmListener(DatePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DatePickerFragment.DateSelectionListener listener = owner.listener;
        if (listener != null) {
            int year = owner.selectedYear;
            int month = owner.selectedMonth;
            int day = owner.selectedDay;
            if (owner.calendarType == CalendarType.LUNAR) {
                // report the picked lunar date as its solar date
                Calendar calendar = LunarCalendar.INSTANCE.lunarToSolar(year, month, day, owner.isLeapMonth);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0 for January, so in this branch month is zero-based.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerFragment.DateValue picked = new DatePickerFragment.DateValue();
            picked.year = year;
            picked.month = month;
            picked.day = day;
            // calendarType is copied from the owner, so a lunar pick reports LUNAR while year,
            // month and day hold the converted solar date.
            picked.calendarType = owner.calendarType;
            listener.onDateSelected(picked);
        }
        owner.dismissSafely();
    }
}
