package app.feedback.binding;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a header row's root view and title; a() returns the root.
 */
public final class ItemHeaderBinding
implements d.x.a {

    public final View root;
    public final TextView titleView;

    @Override
    public View a() {
        return this.root;
    }

    public ItemHeaderBinding(
        View root,
        TextView titleView
    ) {
        this.root = root;
        this.titleView = titleView;
    }
}
