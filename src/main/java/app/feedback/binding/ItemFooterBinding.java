package app.feedback.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Keeps only the root; the image, title and subtitle arguments are dropped.
 */
public final class ItemFooterBinding
implements d.x.a {

    public final RelativeLayout root;

    @Override
    public View a() {
        return this.root;
    }

    public ItemFooterBinding(
        RelativeLayout root,
        ImageView imageView,
        TextView titleView,
        TextView subtitleView
    ) {
        this.root = root;
    }
}
