package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding holding a root layout and five text labels in positional order.
 */
public final class StatLabelsBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;

    /**
     * Labels are stored in the same order they are passed in, label1 through label5.
     */
    public StatLabelsBinding(LinearLayout root, TextView label1, TextView label2, TextView label3, TextView label4, TextView label5) {
        this.root = root;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
