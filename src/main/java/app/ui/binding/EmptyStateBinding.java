package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose only view is its RelativeLayout root.
 */
public final class EmptyStateBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    /**
     * Stores the layout as given, with no null check.
     */
    public EmptyStateBinding(RelativeLayout relativeLayout) {
        this.rootLayout = relativeLayout;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
