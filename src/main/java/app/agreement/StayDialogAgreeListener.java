/*
 * Handles the agree button on the second agreement page. It does the same as the first page's
 * agree button: it closes the page, stores the acceptance flag and calls onAgree if a listener is
 * set.
 */
package app.agreement;

import android.view.View;

import app.settings.Prefs;

public final class StayDialogAgreeListener implements View.OnClickListener {

    public final PrivacyAgreementPageFragment stayDialog;
    public final AgreementListenerHolder owner;

    public StayDialogAgreeListener(PrivacyAgreementPageFragment stayDialog, AgreementListenerHolder owner) {
        this.stayDialog = stayDialog;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PrivacyAgreementPageFragment dialog = this.stayDialog;
        AgreementListenerHolder holder = this.owner;
        dialog.dismissSafely();
        // This is the same key that ProtocolAgreeListener writes, so agreeing on either page
        // records the same acceptance.
        Prefs.accessor.putBoolean("protocol_for_user_1.0", true);
        AgreementListenerHolder.AgreementListener listener = holder.listener;
        if (listener != null) {
            listener.onAgree();
        }
    }
}
