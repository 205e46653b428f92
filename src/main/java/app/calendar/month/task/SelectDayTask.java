package app.calendar.month.task;

import com.zalnevan.calendar.common.month.CalendarMonthView;
import com.zalnevan.calendar.common.month.FloatMainWeekView;

import java.util.Calendar;

/**
 * Runnable that selects a day in the month view and then mirrors the resulting selection into the
 * floating week view, if one is attached.
 */
public final class SelectDayTask implements Runnable {
    public final CalendarMonthView monthView;
    public final Calendar selectedDay;


    public SelectDayTask(CalendarMonthView monthView, Calendar selectedDay) {
        this.monthView = monthView;
        this.selectedDay = selectedDay;
    }

    @Override
    public final void run() {
        monthView.setSelectedDay(selectedDay, true);
        FloatMainWeekView weekView = monthView.weekView;
        if (weekView != null) {
            // Reads the month view's selectedDay after setSelectedDay ran, not the requested day, so
            // the week view shows whatever the month view settled on.
            weekView.updateWeek(monthView.selectedDay);
        }
    }
}
