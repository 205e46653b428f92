package app.almanac.detail;

import android.view.View;

import java.util.Calendar;

public final class PreviousDayClickListener implements View.OnClickListener {
    public final AlmanacFragment owner;

    public PreviousDayClickListener(AlmanacFragment almanacFragment) {
        this.owner = almanacFragment;
    }

    @Override
    public final void onClick(View view) {
        // Moves back one day, with Calendar rolling month and year as needed.
        owner.mCurrentCalendar.add(Calendar.DAY_OF_MONTH, -1);
        // Dates before mMinCalendar wrap to a copy of mMaxCalendar, so later edits never alter the
        // bound.
        if (owner.mCurrentCalendar.before(owner.mMinCalendar)) {
            // Before the first supported day: wrap around to the last one.
            owner.mCurrentCalendar = (Calendar) owner.mMaxCalendar.clone();
        }
        owner.refreshCalendarData();
    }
}
