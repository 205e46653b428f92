/*
 * Click handler that dismisses the owning date picker without calling its listener.
 */
package calendar.picker;

import android.view.View;

public final class PickerCancelListener implements View.OnClickListener {
    public final DatePickerFragment owner;


    public PickerCancelListener(DatePickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.dismissSafely();
    }
}
