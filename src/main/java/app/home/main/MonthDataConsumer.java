/*
 * Reacts to a profile-reset event by emptying the festival cache, then having the home month view
 * recompute its adapter range, notify its adapters with null and recompute its height, in that
 * order.
 */
package app.home.main;

import app.calendar.festival.CalendarFestivals;
import com.zalnevan.calendar.common.month.CalendarMonthView;
import event.ProfileResetEvent;
import io.reactivex.functions.Consumer;

public final class MonthDataConsumer implements Consumer<ProfileResetEvent> {
    public final HomeMainFragment owner;

    public MonthDataConsumer(HomeMainFragment homeMainFragment) {
        this.owner = homeMainFragment;
    }

    @Override
    public final void accept(ProfileResetEvent obj) {
        CalendarFestivals.cache.evictAll();
        CalendarMonthView calendarMonthView = owner.getBinding().calendarMonthView;
        calendarMonthView.updateAdapterRange();
        calendarMonthView.notifyAdapters(null);
        calendarMonthView.updateHeight();
    }
}
