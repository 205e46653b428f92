package app.calendar.month.task;

import com.zalnevan.calendar.common.month.CalendarMonthView;

/**
 * Runnable that clears the selection and focus, then rebuilds the rows.
 */
public final class MonthViewResetTask implements Runnable {
    public final CalendarMonthView monthView;


    public MonthViewResetTask(CalendarMonthView monthView) {
        this.monthView = monthView;
    }

    @Override
    public final void run() {
        monthView.resetSelection();
        monthView.updateFocusDay(null);
        // Runs last so the rebuilt rows reflect the cleared selection and focus.
        monthView.updateMonthRows();
    }
}
