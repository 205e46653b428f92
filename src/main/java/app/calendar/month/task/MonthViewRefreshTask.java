/*
 * Runnable that recomputes the month view's height and then, if a listener is registered, reports
 * the month view's current selected day to it.
 */
package app.calendar.month.task;

import com.zalnevan.calendar.common.month.CalendarMonthView;

public final class MonthViewRefreshTask implements Runnable {
    public final CalendarMonthView monthView;


    public MonthViewRefreshTask(CalendarMonthView monthView) {
        this.monthView = monthView;
    }

    @Override
    public final void run() {
        monthView.updateHeight();
        CalendarMonthView.MonthViewListener listener = monthView.monthViewListener;
        if (listener != null) {
            listener.onSelectedDayChanged(monthView.selectedDay);
        }
    }
}
