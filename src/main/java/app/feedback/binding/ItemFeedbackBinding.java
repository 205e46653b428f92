package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds only the root RelativeLayout; the image and title arguments are not stored.
 */
public final class ItemFeedbackBinding
implements d.x.a {

    public final RelativeLayout root;

    @Override
    public View a() {
        return this.root;
    }

    public ItemFeedbackBinding(
        RelativeLayout root,
        ImageView imageView,
        TextView titleView
    ) {
        this.root = root;
    }
}
