/*
 * Binds splash_empty_layout, whose root RelativeLayout is the only view it exposes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

public final class EmptyStateBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public EmptyStateBinding(RelativeLayout relativeLayout) {
        this.rootLayout = relativeLayout;
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed to inflate only to resolve the root's layout params, and attaching
        // is done by hand afterward. A true attachToParent with a null parent therefore fails at
        // addView.
        View root = inflater.inflate(R.layout.splash_empty_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root itself is the only view, so nothing is looked up.
     */
    public static EmptyStateBinding bind(View view) {
        // A root that is not a RelativeLayout fails here with ClassCastException.
        return new EmptyStateBinding((RelativeLayout) view);
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
