package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

/**
 * Binding for a row with one image and two texts inside a RelativeLayout root.
 */
public final class ItemRowBinding implements ViewBinding {
    public final RelativeLayout rootLayout;
    public final ImageView icon;
    public final TextView valueText;
    public final TextView retryButton;

    public ItemRowBinding(RelativeLayout rootLayout, ImageView icon, TextView valueText, TextView retryButton) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.valueText = valueText;
        this.retryButton = retryButton;
    }

    /**
     * Looks up the three child views in order and stops at the first one missing. That view's
     * resource name goes into the exception. The cast requires the passed view itself to be a
     * RelativeLayout.
     */
    public static ItemRowBinding bind(View view) {
        // id tracks the id being looked up, for the error message
        int id = R.id.item_row_icon;
        ImageView icon = view.findViewById(R.id.item_row_icon);
        if (icon != null) {
            id = R.id.item_row_first_text;
            TextView valueText = view.findViewById(R.id.item_row_first_text);
            if (valueText != null) {
                id = R.id.item_row_second_text;
                TextView retryButton = view.findViewById(R.id.item_row_second_text);
                if (retryButton != null) {
                    return new ItemRowBinding((RelativeLayout) view, icon, valueText, retryButton);
                }
            }
        }
        // Reached only when a lookup returned null. The variable id still holds the id of the view
        // that failed, so the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
