/*
 * Wraps an already inflated RelativeLayout as a binding that has nothing to look up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PlaceholderBinding implements ViewBinding {
    public final RelativeLayout rootLayout;

    public PlaceholderBinding(RelativeLayout relativeLayout) {
        this.rootLayout = relativeLayout;
    }

    public static PlaceholderBinding bind(View view) {
        // Unlike the other bind methods, this one rejects a null view up front with a message
        // naming the parameter. A view of another type fails at the cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new PlaceholderBinding((RelativeLayout) view);
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
