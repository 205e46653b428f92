/*
 * Handles the confirm button of the update dialog. It closes the dialog and then passes the same
 * click view to the dialog's confirmListener, if one is set.
 */
package app.update;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final UpdateDialogFragment host;

    public ForwardClickListener(UpdateDialogFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        UpdateDialogFragment dialog = this.host;
        // The dismissal comes first, as in AltForwardClickListener, and the callback is optional.
        dialog.dismissSafely();
        View.OnClickListener confirmListener = dialog.confirmListener;
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }
}
