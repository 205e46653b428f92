package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableImageView;

/**
 * View binding for a day-detail card. It holds references to the inflated views.
 */
public final class DayDetailBinding implements ViewBinding {
    public final View divider;
    public final ImageView arrow;
    public final ImageView badge;
    public final ConstraintLayout content;
    public final LinearLayout root;
    public final TextView count;
    public final TextView subtitle;
    public final TextView title;
    public final ConstraintLayout emptyView;
    public final ConstraintLayout footer;
    public final ConstraintLayout header;
    public final MaskableImageView icon;

    /**
     * The empty image view is accepted but not stored, so it cannot be reached through this
     * binding.
     */
    public DayDetailBinding(LinearLayout root, View divider, MaskableImageView icon, TextView title, TextView subtitle, ConstraintLayout header, ImageView arrow, ImageView badge, ConstraintLayout content, ImageView empty, ConstraintLayout footer, TextView count, ConstraintLayout emptyView) {
        this.root = root;
        this.divider = divider;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.header = header;
        this.arrow = arrow;
        this.badge = badge;
        this.content = content;
        this.footer = footer;
        this.count = count;
        // The arrow and badge image views are stored separately from the icon, which is the only
        // maskable view here.
        this.emptyView = emptyView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static DayDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DayDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.about_activity_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static DayDetailBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.about_status_bar;
            View divider = rootView.findViewById(id);
            if (divider == null) break missingId;
            id = R.id.about_back;
            MaskableImageView icon = rootView.findViewById(id);
            if (icon == null) break missingId;
            id = R.id.about_title;
            TextView title = rootView.findViewById(id);
            if (title == null) break missingId;
            id = R.id.about_update_latest;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) break missingId;
            id = R.id.about_feedback;
            ConstraintLayout header = rootView.findViewById(id);
            if (header == null) break missingId;
            id = R.id.about_logo;
            ImageView arrow = rootView.findViewById(id);
            if (arrow == null) break missingId;
            id = R.id.about_update_badge;
            ImageView badge = rootView.findViewById(id);
            if (badge == null) break missingId;
            id = R.id.about_privacy;
            ConstraintLayout content = rootView.findViewById(id);
            if (content == null) break missingId;
            id = R.id.about_privacy_arrow;
            ImageView empty = rootView.findViewById(id);
            if (empty == null) break missingId;
            id = R.id.about_agreement;
            ConstraintLayout footer = rootView.findViewById(id);
            if (footer == null) break missingId;
            id = R.id.about_version;
            TextView count = rootView.findViewById(id);
            if (count == null) break missingId;
            id = R.id.about_check_update;
            ConstraintLayout emptyView = rootView.findViewById(id);
            if (emptyView == null) break missingId;
            return new DayDetailBinding((LinearLayout) rootView, divider, icon, title, subtitle, header, arrow, badge, content, empty, footer, count, emptyView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
