/*
 * Replaces the first agreement page with a second one when its decline button is pressed. The
 * second page gets a deny listener on its first button and an agree listener on its second button,
 * and both report to the same holder as the first page.
 */
package app.agreement;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class ShowStayDialogListener implements View.OnClickListener {

    public final UserAgreementPageFragment firstDialog;
    public final AgreementListenerHolder owner;
    public final FragmentManager fragmentManager;


    public ShowStayDialogListener(UserAgreementPageFragment firstDialog, AgreementListenerHolder owner, FragmentManager fragmentManager) {
        this.firstDialog = firstDialog;
        this.owner = owner;
        this.fragmentManager = fragmentManager;
    }

    public final void onClick(View view) {
        firstDialog.dismissSafely();
        PrivacyAgreementPageFragment stayDialog = new PrivacyAgreementPageFragment();
        // Turned off so that a tap outside the page does not close it, which leaves the two
        // buttons as the only way out.
        stayDialog.cancelOutside = false;
        stayDialog.firstButtonListener =
                new StayDialogDenyListener(stayDialog, owner);
        stayDialog.secondButtonListener =
                new StayDialogAgreeListener(stayDialog, owner);
        // The tag "protocol_stay" identifies this page in the fragment manager.
        stayDialog.showSafely(fragmentManager, "protocol_stay");
    }

}
