package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a fortune stats row. Only the root and the first three text views are exposed.
 */
public final class FortuneStatsBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    // fourthText is passed in but not kept
    public FortuneStatsBinding(LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView fourthText) {
        this.rootLayout = linearLayout;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
    }

    /**
     * The root is the LinearLayout passed first to the constructor.
     */
    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
