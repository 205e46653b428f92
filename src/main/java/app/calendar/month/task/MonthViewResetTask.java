package app.calendar.month.task;

import com.zalnevan.calendar.common.month.CalendarMonthView;

/**
 * Runnable that resets the three month pages around the current month, then fits the height.
 */
public final class MonthViewResetTask implements Runnable {
    public final CalendarMonthView monthView;


    public MonthViewResetTask(CalendarMonthView monthView) {
        this.monthView = monthView;
    }

    @Override
    public final void run() {
        monthView.updateAdapterRange();
        monthView.notifyAdapters(null);
        // Runs last so the height follows the rebuilt rows.
        monthView.updateHeight();
    }
}
