package app.feedback.binding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Wraps a single RelativeLayout that a() returns.
 */
public final class ItemEmptyBinding
implements d.x.a {

    public final RelativeLayout root;

    @Override
    public View a() {
        return this.root;
    }

    public ItemEmptyBinding(
        RelativeLayout root
    ) {
        this.root = root;
    }
}
