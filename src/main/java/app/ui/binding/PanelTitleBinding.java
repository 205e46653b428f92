package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

/**
 * View binding for the fortune tab's retry row (layout fortune_view_empty_retry, included in the
 * personal panel); a tap on titleText fetches again.
 */
public final class PanelTitleBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView titleText;

    public PanelTitleBinding(LinearLayout rootLayout, TextView titleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    public static PanelTitleBinding bind(View view) {
        // This is the only required view, and the exception names its id when it is absent.
        int id = R.id.empty_data_retry_button;
        TextView titleText = view.findViewById(id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The passed view must be the LinearLayout root itself. Any other type throws
        // ClassCastException.
        return new PanelTitleBinding((LinearLayout) view, titleText);
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
