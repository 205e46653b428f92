package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the update dialog: a root layout, its title, version and description texts and
 * its confirm and cancel buttons.
 */
public final class StatLabelsBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView cancelButton;
    public final TextView confirmButton;
    public final TextView descText;
    public final TextView versionText;
    public final TextView titleText;

    /**
     * Views are stored in the same order they are passed in.
     */
    public StatLabelsBinding(LinearLayout root, TextView cancelButton, TextView confirmButton, TextView descText, TextView versionText, TextView titleText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.descText = descText;
        this.versionText = versionText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
