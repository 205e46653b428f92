/*
 * Binds a row whose single required child is the feedback_load_more_text view, and keeps both the
 * root and that text view.
 */
package app.feedback.binding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zalnevan.feedback.R;

/**
 * Holds a header row's root view and title; getRoot() returns the root.
 */
public final class ItemHeaderBinding
implements ViewBinding {

    public final View root;
    public final TextView titleView;

    @Override
    public View getRoot() {
        return this.root;
    }

    public ItemHeaderBinding(
        View root,
        TextView titleView
    ) {
        this.root = root;
        this.titleView = titleView;
    }

    public static ItemHeaderBinding bind(View rootView) {
        // With a single lookup no labeled block is needed, but the id variable is still reused for
        // the message.
        int id = R.id.feedback_load_more_text;
        TextView titleView = rootView.findViewById(id);
        if (titleView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // rootView is stored as a plain View without a cast, so any root type is accepted.
        return new ItemHeaderBinding(rootView, titleView);
    }
}
