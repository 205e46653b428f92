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
        owner.selectedDate.add(Calendar.DAY_OF_MONTH, -1);
        // Dates before minDate wrap to a copy of maxDate, so later edits never alter the
        // bound.
        if (owner.selectedDate.before(owner.minDate)) {
            // Before the first supported day: wrap around to the last one.
            owner.selectedDate = (Calendar) owner.maxDate.clone();
        }
        owner.updateDisplay();
    }
}
