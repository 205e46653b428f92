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
        owner.selectedDate.add(Calendar.DAY_OF_MONTH, 1);
        // Dates past maxDate wrap to a copy of minDate, so later edits never alter the
        // bound.
        if (owner.selectedDate.after(owner.maxDate)) {
            // Past the last supported day: wrap around to the first one.
            owner.selectedDate = (Calendar) owner.minDate.clone();
        }
        owner.updateDisplay();
    }
}
