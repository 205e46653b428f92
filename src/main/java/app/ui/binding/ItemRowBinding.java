package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a row with one image and two texts inside a RelativeLayout root.
 */
public final class ItemRowBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final ImageView icon;
    public final TextView valueText;
    public final TextView retryButton;

    public ItemRowBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView, TextView textView2) {
        this.rootLayout = relativeLayout;
        this.icon = imageView;
        this.valueText = textView;
        this.retryButton = textView2;
    }

    /**
     * Looks up the three child views in order and stops at the first one missing. That view's
     * resource name goes into the exception. The cast requires the passed view itself to be a
     * RelativeLayout.
     */
    public static ItemRowBinding bind(View view) {
        // i tracks the id being looked up, for the error message
        int i = 2131230900;
        ImageView imageView = (ImageView) view.findViewById(2131230900);
        if (imageView != null) {
            i = 2131230901;
            TextView textView = (TextView) view.findViewById(2131230901);
            if (textView != null) {
                i = 2131230902;
                TextView textView2 = (TextView) view.findViewById(2131230902);
                if (textView2 != null) {
                    return new ItemRowBinding((RelativeLayout) view, imageView, textView, textView2);
                }
            }
        }
        // Reached only when a lookup returned null. The variable i still holds the id of the view
        // that failed, so the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
