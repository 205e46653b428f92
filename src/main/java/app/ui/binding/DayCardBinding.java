package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MaskableImageView;

/**
 * View binding for a day card with left and right label columns, a divider and a maskable icon.
 */
public final class DayCardBinding implements ViewBinding {
    public final View divider;
    public final MaskableImageView icon;
    public final LinearLayout leftContainer;
    public final TextView labelOne;
    public final TextView labelThree;
    public final TextView labelTwo;
    public final LinearLayout rightContainer;
    public final View root;
    public final TextView subtitleText;
    public final TextView tagText;
    public final TextView titleText;
    public final TextView valueText;

    /**
     * The right arrow image is accepted but not stored.
     */
    public DayCardBinding(View root, MaskableImageView icon, TextView labelLeftTop, TextView labelLeftBottom, ImageView arrowRight, TextView numberTime, TextView numberPeriod, LinearLayout layoutLeft, View divider, TextView labelRightTop, TextView labelRightBottom, TextView spanPeriod, LinearLayout layoutRight) {
        this.root = root;
        this.icon = icon;
        this.titleText = labelLeftTop;
        this.subtitleText = labelLeftBottom;
        this.valueText = numberTime;
        // numberTime maps to valueText and numberPeriod to tagText.
        this.tagText = numberPeriod;
        this.leftContainer = layoutLeft;
        this.divider = divider;
        this.labelOne = labelRightTop;
        this.labelTwo = labelRightBottom;
        // The right column maps in order: top to labelOne, bottom to labelTwo, spanPeriod to
        // labelThree.
        this.labelThree = spanPeriod;
        this.rightContainer = layoutRight;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
