package app.home.main;

import app.calendar.CalendarUtils;
import app.rx.DensityUtils;

import java.util.Calendar;

public final class ScrollToCurrentMonthRunnable implements Runnable {
    public final HomeMainFragment owner;

    public ScrollToCurrentMonthRunnable(HomeMainFragment homeMainFragment) {
        this.owner = homeMainFragment;
    }

    @Override
    public final void run() {
        Calendar currentShowCalendar = owner.getBinding().calendarMonthView.getCurrentShowCalendar();
        // Offset of the shown week row, with rows 64dp high.
        int rowOffset = (CalendarUtils.getWeekOfMonth(currentShowCalendar.getTimeInMillis(), 1) - 1) * (int) DensityUtils.dp2px(64.0F);
        int scrollY = owner.getBinding().scrollView.getScrollY();
        // Snap to whichever of the top and the shown row is nearer.
        if (scrollY < rowOffset / 2) {
            owner.scrollToPosition(0, 0L);
        } else if (scrollY < rowOffset) {
            owner.scrollToPosition(rowOffset, 0L);
        }
    }
}
