package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding holding four text labels named by their position.
 */
public final class FourLabelBinding implements ViewBinding {
    public final TextView bottomLabel;
    public final TextView leftLabel;
    public final LinearLayout root;
    public final TextView rightLabel;
    public final TextView topLabel;

    /**
     * The constructor takes top, left, right, bottom, which is not the order the fields are
     * declared in.
     */
    public FourLabelBinding(LinearLayout root, TextView topLabel, TextView leftLabel, TextView rightLabel, TextView bottomLabel) {
        this.root = root;
        this.topLabel = topLabel;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.bottomLabel = bottomLabel;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
