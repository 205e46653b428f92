/*
 * Handles the secondary button of the update dialog. It closes the dialog and then passes the same
 * click view to the dialog's dismissListener, if one is set.
 */
package app.update;

import android.view.View;

public final class AltForwardClickListener implements View.OnClickListener {
    public final UpdateDialogFragment host;

    public AltForwardClickListener(UpdateDialogFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        UpdateDialogFragment dialog = this.host;
        // The dialog is dismissed before the callback runs, so the callback cannot keep the dialog
        // open.
        dialog.dismissSafely();
        View.OnClickListener dismissListener = dialog.dismissListener;
        if (dismissListener != null) {
            dismissListener.onClick(view);
        }
    }
}
