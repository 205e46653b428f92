/*
 * Binds the about screen's views once so an activity can reach them as fields. The one-argument
 * inflate delegates to the three-argument form with no parent. That form inflates the layout
 * without attaching it, optionally adds it to parent, and then hands it to bind. bind looks up
 * each of twelve ids in turn and throws a NullPointerException naming the first one not found.
 */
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
 * View binding for the about screen. It holds references to the inflated views.
 */
public final class DayDetailBinding implements ViewBinding {
    public final View statusBar;
    public final ImageView logo;
    public final ImageView badge;
    public final ConstraintLayout privacyItem;
    /**
     * Typed as LinearLayout because bind casts the view it receives; a root of any other type
     * makes bind throw ClassCastException after all lookups succeed.
     */
    public final LinearLayout root;
    public final TextView versionText;
    /**
     * Holds the view found under about_update_latest.
     */
    public final TextView subtitle;
    public final TextView title;
    public final ConstraintLayout checkUpdateItem;
    public final ConstraintLayout agreementItem;
    public final ConstraintLayout feedbackItem;
    public final MaskableImageView backButton;

    /**
     * The privacy arrow image view is accepted but not stored, so it cannot be reached through this
     * binding.
     */
    public DayDetailBinding(LinearLayout root, View statusBar, MaskableImageView backButton, TextView title, TextView subtitle, ConstraintLayout feedbackItem, ImageView logo, ImageView badge, ConstraintLayout privacyItem, ImageView privacyArrow, ConstraintLayout agreementItem, TextView versionText, ConstraintLayout checkUpdateItem) {
        this.root = root;
        this.statusBar = statusBar;
        this.backButton = backButton;
        this.title = title;
        this.subtitle = subtitle;
        this.feedbackItem = feedbackItem;
        this.logo = logo;
        this.badge = badge;
        this.privacyItem = privacyItem;
        this.agreementItem = agreementItem;
        this.versionText = versionText;
        // The logo and badge image views are stored separately from the back button, which is the
        // only maskable view here.
        this.checkUpdateItem = checkUpdateItem;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static DayDetailBinding inflate(LayoutInflater inflater) {
        // Passing a null parent with attachToParent false means the layout gets no layout params
        // from a parent and is left unattached.
        return inflate(inflater, null, false);
    }

    public static DayDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than parent. The optional addView below does the attaching, and parent still supplies
        // layout params when it is not null.
        View root = inflater.inflate(R.layout.about_activity_layout, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks each view up by id; the first one missing is named in the exception.
     */
    public static DayDetailBinding bind(View rootView) {
        // Each step first sets id and then looks it up, so when a lookup returns null the break
        // leaves id equal to the missing view's id. If about_privacy_arrow is missing, for
        // example, the message names it even though that view is never stored.
        int id;
        missingId: {
            id = R.id.about_status_bar;
            View statusBar = rootView.findViewById(id);
            if (statusBar == null) break missingId;
            id = R.id.about_back;
            MaskableImageView backButton = rootView.findViewById(id);
            if (backButton == null) break missingId;
            id = R.id.about_title;
            TextView title = rootView.findViewById(id);
            if (title == null) break missingId;
            id = R.id.about_update_latest;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) break missingId;
            id = R.id.about_feedback;
            ConstraintLayout feedbackItem = rootView.findViewById(id);
            if (feedbackItem == null) break missingId;
            id = R.id.about_logo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) break missingId;
            id = R.id.about_update_badge;
            ImageView badge = rootView.findViewById(id);
            if (badge == null) break missingId;
            id = R.id.about_privacy;
            ConstraintLayout privacyItem = rootView.findViewById(id);
            if (privacyItem == null) break missingId;
            id = R.id.about_privacy_arrow;
            ImageView privacyArrow = rootView.findViewById(id);
            if (privacyArrow == null) break missingId;
            id = R.id.about_agreement;
            ConstraintLayout agreementItem = rootView.findViewById(id);
            if (agreementItem == null) break missingId;
            id = R.id.about_version;
            TextView versionText = rootView.findViewById(id);
            if (versionText == null) break missingId;
            id = R.id.about_check_update;
            ConstraintLayout checkUpdateItem = rootView.findViewById(id);
            if (checkUpdateItem == null) break missingId;
            // Only reached when all twelve views were found.
            return new DayDetailBinding((LinearLayout) rootView, statusBar, backButton, title, subtitle, feedbackItem, logo, badge, privacyItem, privacyArrow, agreementItem, versionText, checkUpdateItem);
        }
        // Reached through any break; getResourceName resolves the int id to its full resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
