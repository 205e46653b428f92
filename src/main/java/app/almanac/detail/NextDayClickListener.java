package app.almanac.detail;

import android.view.View;

import java.util.Calendar;

public final class NextDayClickListener implements View.OnClickListener {
    public final AlmanacFragment owner;

    public NextDayClickListener(AlmanacFragment almanacFragment) {
        this.owner = almanacFragment;
    }

    /**
     * Moves forward one day, with Calendar rolling month and year as needed.
     */
    @Override
    public final void onClick(View view) {
        owner.mCurrentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        // Dates past mMaxCalendar wrap to a copy of mMinCalendar, so later edits never alter the
        // bound.
        if (owner.mCurrentCalendar.after(owner.mMaxCalendar)) {
            // Past the last supported day: wrap around to the first one.
            owner.mCurrentCalendar = (Calendar) owner.mMinCalendar.clone();
        }
        owner.refreshCalendarData();
    }
}
