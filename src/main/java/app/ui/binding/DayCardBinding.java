/*
 * Holds typed references to the views of the almanac day card so callers avoid repeated id
 * lookups. inflate merges the card layout into a parent and binds against that parent. bind finds
 * each required view by id and, on the first miss, throws a NullPointerException naming that id.
 * The constructor then stores the found views under field names that differ from the id names; for
 * example, the yi container becomes rightContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableImageView;

/**
 * View binding for the almanac day card: lunar date, stem-branch date and week line, 宜/忌, the
 * festival row and the advert.
 */
public final class DayCardBinding implements ViewBinding {
    public final View festivalLabel;
    public final MaskableImageView huangliLunarAdvertiseView;
    public final LinearLayout festivalContainer;
    public final TextView lunarText;
    public final TextView morePageText;
    public final TextView dateText;
    public final LinearLayout rightContainer;
    /**
     * The view bind was called with. For inflate this is the parent itself, since the layout is
     * merged into it rather than inflated as a separate root.
     */
    public final View root;
    public final TextView suitableText;
    public final TextView festivalNames;
    public final TextView festivalText;
    public final TextView weekText;
    public final TextView avoidText;
    public final ImageView arrowText;

    /**
     * Parameters arrive in id order from bind and are stored under other names: the advert icon as
     * huangliLunarAdvertiseView, the extra text as dateText, the go arrow as arrowText and the ji
     * text as avoidText.
     */
    public DayCardBinding(View root, MaskableImageView icon, TextView labelLeftTop, TextView labelLeftBottom, ImageView arrowRight, TextView numberTime, TextView numberPeriod, LinearLayout layoutLeft, View divider, TextView labelRightTop, TextView labelRightBottom, TextView spanPeriod, LinearLayout layoutRight) {
        this.root = root;
        this.huangliLunarAdvertiseView = icon;
        this.lunarText = labelLeftTop;
        this.dateText = labelLeftBottom;
        this.arrowText = arrowRight;
        this.avoidText = numberTime;
        // The festival names are shown and clicked through the same view.
        this.festivalNames = numberPeriod;
        this.festivalText = numberPeriod;
        // The jie container, jie divider, more text, week text, yi text and yi container follow as
        // festivalContainer, festivalLabel, morePageText, weekText, suitableText and
        // rightContainer.
        this.festivalContainer = layoutLeft;
        this.festivalLabel = divider;
        this.morePageText = labelRightTop;
        this.weekText = labelRightBottom;
        this.suitableText = spanPeriod;
        this.rightContainer = layoutRight;
    }

    /**
     * Merges the card layout into parent, which becomes the root.
     */
    public static DayCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.home_card_huangli, parent);
        return bind(parent);
    }

    public static DayCardBinding bind(View view) {
        // id is reassigned before every lookup, so after a break it names the view that was null.
        // If huangli_lunar_ji is absent, for example, the block breaks there, the later ids are
        // never checked, and the message names huangli_lunar_ji.
        int id;
        missingId:
        {
            id = R.id.huangli_lunar_advertise_view;
            MaskableImageView icon = view.findViewById(id);
            if (icon == null) break missingId;
            id = R.id.huangli_lunar_date_view;
            TextView labelLeftTop = view.findViewById(id);
            if (labelLeftTop == null) break missingId;
            id = R.id.huangli_lunar_extra_view;
            TextView labelLeftBottom = view.findViewById(id);
            if (labelLeftBottom == null) break missingId;
            id = R.id.huangli_lunar_go_arrow;
            ImageView arrowRight = view.findViewById(id);
            if (arrowRight == null) break missingId;
            id = R.id.huangli_lunar_ji;
            TextView numberTime = view.findViewById(id);
            if (numberTime == null) break missingId;
            id = R.id.huangli_lunar_jie;
            TextView numberPeriod = view.findViewById(id);
            if (numberPeriod == null) break missingId;
            id = R.id.huangli_lunar_jie_container;
            LinearLayout layoutLeft = view.findViewById(id);
            if (layoutLeft == null) break missingId;
            id = R.id.huangli_lunar_jie_divider;
            View divider = view.findViewById(id);
            if (divider == null) break missingId;
            id = R.id.huangli_lunar_more;
            TextView labelRightTop = view.findViewById(id);
            if (labelRightTop == null) break missingId;
            id = R.id.huangli_lunar_week_view;
            TextView labelRightBottom = view.findViewById(id);
            if (labelRightBottom == null) break missingId;
            id = R.id.huangli_lunar_yi;
            TextView spanPeriod = view.findViewById(id);
            if (spanPeriod == null) break missingId;
            id = R.id.huangli_lunar_yi_container;
            LinearLayout layoutRight = view.findViewById(id);
            if (layoutRight == null) break missingId;
            return new DayCardBinding(view, icon, labelLeftTop, labelLeftBottom, arrowRight, numberTime, numberPeriod, layoutLeft, divider, labelRightTop, labelRightBottom, spanPeriod, layoutRight);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
