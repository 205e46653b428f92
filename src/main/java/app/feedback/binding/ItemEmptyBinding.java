/*
 * Wraps a panel's root with no child lookups; FeedbackReplyBinding uses it for its loading state.
 */
package app.feedback.binding;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps a single RelativeLayout that getRoot() returns.
 */
public final class ItemEmptyBinding
implements ViewBinding {

    public final RelativeLayout root;

    @Override
    public View getRoot() {
        return this.root;
    }

    public ItemEmptyBinding(
        RelativeLayout root
    ) {
        this.root = root;
    }

    public static ItemEmptyBinding bind(View rootView) {
        // The explicit check gives a named NullPointerException; a view that is not a
        // RelativeLayout fails at the cast below instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemEmptyBinding((RelativeLayout) rootView);
    }
}
