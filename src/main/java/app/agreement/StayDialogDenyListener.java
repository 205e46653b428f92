/*
 * Handles the decline button on the second agreement page. It closes the page and calls onDisagree
 * on the holder's listener if one is set. Unlike the agree path, it stores no acceptance flag.
 */
package app.agreement;

import android.view.View;

public final class StayDialogDenyListener implements View.OnClickListener {

    public final PrivacyAgreementPageFragment stayDialog;

    public final AgreementListenerHolder owner;

    public StayDialogDenyListener(PrivacyAgreementPageFragment stayDialog, AgreementListenerHolder owner) {
        this.stayDialog = stayDialog;
        this.owner = owner;
    }

    public final void onClick(View view) {
        PrivacyAgreementPageFragment dialog = stayDialog;
        AgreementListenerHolder holder = owner;
        dialog.dismissSafely();
        // The listener is read at click time, so a listener set on the holder after the page was
        // built is still called.
        AgreementListenerHolder.AgreementListener listener = holder.listener;
        if (listener != null) {
            listener.onDisagree();
        }
    }
}
