package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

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

}
