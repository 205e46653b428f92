/*
 * Handles the agree button on the first user-agreement page. It closes that page, stores the
 * acceptance flag and tells the holder's listener.
 */
package app.agreement;

import android.view.View;

import app.settings.Prefs;

public final class ProtocolAgreeListener implements View.OnClickListener {

    public final UserAgreementPageFragment firstDialog;
    public final AgreementListenerHolder owner;

    public ProtocolAgreeListener(UserAgreementPageFragment firstDialog, AgreementListenerHolder owner) {
        this.firstDialog = firstDialog;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        UserAgreementPageFragment firstDialog = this.firstDialog;
        AgreementListenerHolder holder = this.owner;
        firstDialog.dismissSafely();
        // The acceptance flag is written before onAgree runs. A missing holder listener skips only
        // the callback, not the stored acceptance.
        Prefs.accessor.putBoolean("protocol_for_user_1.0", true);
        AgreementListenerHolder.AgreementListener listener = holder.listener;
        if (listener != null) {
            listener.onAgree();
        }
    }
}
