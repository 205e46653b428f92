package app.feedback.binding;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps a single RelativeLayout that getRoot() returns.
 */
public final class FeedbackStateLoadingBinding
implements ViewBinding {

    public final RelativeLayout root;

    @Override
    public View getRoot() {
        return this.root;
    }

    public FeedbackStateLoadingBinding(
        RelativeLayout root
    ) {
        this.root = root;
    }

    public static FeedbackStateLoadingBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FeedbackStateLoadingBinding((RelativeLayout) rootView);
    }
}
