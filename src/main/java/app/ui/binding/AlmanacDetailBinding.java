/*
 * View binding for the almanac_detail layout. inflate builds the view tree and passes its root to
 * bind. bind looks up each child by id in a fixed order and, only when every lookup succeeds,
 * wraps the views in one holder whose getRoot returns the top LinearLayout. All fields are final
 * and set once, so a binding built by bind never holds a null view. Many field names differ from
 * their ids, so the comments below name the id each field is read from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.common.widget.MaskableTextView;
import com.zalnevan.calendar.common.widget.MeasuredGridView;

/**
 * View binding for the almanac tab (layout almanac_detail): day switch bar, the day's almanac and
 * the 12-hour grid with the selected hour's text.
 */
public final class AlmanacDetailBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout there; a layout whose top view is another type
     * fails with a ClassCastException.
     */
    public final LinearLayout root;
    /**
     * Found by huang_tab_status_view as a plain View. It is looked up first, and because bind
     * reports only the first missing view, its absence hides any later ones.
     */
    public final View huangTabStatusView;
    /**
     * Found by huangli_back_button, while nextDayView comes from huangli_forward_button.
     */
    public final MaskableImageView previousDayView;
    /**
     * Found by title_date_text_view, while backTodayView comes from title_back_to_today.
     */
    public final MaskableTextView dateText;
    public final MaskableImageView nextDayView;
    public final MaskableTextView backTodayView;
    /**
     * solarDayText comes from huang_tab_number_text_view and lunarDateText from
     * huang_tab_lunar_text_view.
     */
    public final TextView solarDayText;
    public final TextView lunarDateText;
    /**
     * Found by huangli_tab_lunar_extra_view.
     */
    public final TextView ganZhiText;
    /**
     * daySuitText comes from huangli_tab_lunar_yi_view and dayAvoidText from
     * huangli_tab_lunar_ji_view.
     */
    public final TextView daySuitText;
    public final TextView dayAvoidText;
    /**
     * clashTitle and clashText come from huangli_tab_lunar_chong_title and
     * huangli_tab_lunar_chong_view.
     */
    public final TextView clashTitle;
    public final TextView clashText;
    /**
     * Found by huangli_tab_god_bless_title. Its direction id, huangli_tab_god_bless_direction,
     * fills seasonDirectionText.
     */
    public final TextView godDirectionTitle;
    /**
     * wealthGodTitle and wealthGodText come from huangli_tab_god_wealth_title and
     * huangli_tab_god_wealth_direction.
     */
    public final TextView wealthGodTitle;
    public final TextView wealthGodText;
    public final TextView seasonDirectionText;
    /**
     * Found by huangli_tab_god_happy_direction, which has no title field of its own.
     */
    public final TextView joyGodText;
    /**
     * dayGodTitle and dayGodText come from huangli_tab_god_duty_title and
     * huangli_tab_god_duty_value.
     */
    public final TextView dayGodTitle;
    public final TextView dayGodText;
    /**
     * naYinTitle and naYinText come from huangli_tab_five_element_title and
     * huangli_tab_five_element_value.
     */
    public final TextView naYinTitle;
    public final TextView naYinText;
    /**
     * houseSpotTitle and houseSpotText come from huangli_tab_god_fetus_title and
     * huangli_tab_god_fetus_value.
     */
    public final TextView houseSpotTitle;
    public final TextView houseSpotText;
    /**
     * proverbTitle and proverbText come from huangli_tab_pengzu_title and
     * huangli_tab_pengzu_value.
     */
    public final TextView proverbTitle;
    public final TextView proverbText;
    /**
     * mansionTitle and mansionText come from huangli_tab_stars_title and huangli_tab_stars_value.
     */
    public final TextView mansionTitle;
    public final TextView mansionText;
    /**
     * Found by huangli_tab_lunar_hourly_grid_view.
     */
    public final MeasuredGridView hourGridView;
    /**
     * The four hour texts come, in order, from huangli_tab_lunar_hourly_time,
     * huangli_tab_lunar_hourly_info, huangli_tab_lunar_hourly_yi and huangli_tab_lunar_hourly_ji.
     */
    public final TextView hourGanZhiText;
    public final TextView hourGodsText;
    public final TextView hourSuitText;
    public final TextView hourAvoidText;

    /**
     * Stores the views as given and checks nothing; bind checks each one for null before calling
     * this.
     */
    public AlmanacDetailBinding(LinearLayout root, View huangTabStatusView, MaskableImageView previousDayView, MaskableTextView dateText, MaskableImageView nextDayView, MaskableTextView backTodayView, TextView solarDayText, TextView lunarDateText, TextView ganZhiText, TextView daySuitText, TextView dayAvoidText, TextView clashTitle, TextView clashText, TextView godDirectionTitle, TextView wealthGodTitle, TextView wealthGodText, TextView seasonDirectionText, TextView joyGodText, TextView dayGodTitle, TextView dayGodText, TextView naYinTitle, TextView naYinText, TextView houseSpotTitle, TextView houseSpotText, TextView proverbTitle, TextView proverbText, TextView mansionTitle, TextView mansionText, MeasuredGridView hourGridView, TextView hourGanZhiText, TextView hourGodsText, TextView hourSuitText, TextView hourAvoidText) {
        this.root = root;
        this.huangTabStatusView = huangTabStatusView;
        this.previousDayView = previousDayView;
        this.dateText = dateText;
        this.nextDayView = nextDayView;
        this.backTodayView = backTodayView;
        this.solarDayText = solarDayText;
        this.lunarDateText = lunarDateText;
        this.ganZhiText = ganZhiText;
        this.daySuitText = daySuitText;
        this.dayAvoidText = dayAvoidText;
        this.clashTitle = clashTitle;
        this.clashText = clashText;
        this.godDirectionTitle = godDirectionTitle;
        this.wealthGodTitle = wealthGodTitle;
        this.wealthGodText = wealthGodText;
        this.seasonDirectionText = seasonDirectionText;
        this.joyGodText = joyGodText;
        this.dayGodTitle = dayGodTitle;
        this.dayGodText = dayGodText;
        this.naYinTitle = naYinTitle;
        this.naYinText = naYinText;
        this.houseSpotTitle = houseSpotTitle;
        this.houseSpotText = houseSpotText;
        this.proverbTitle = proverbTitle;
        this.proverbText = proverbText;
        this.mansionTitle = mansionTitle;
        this.mansionText = mansionText;
        this.hourGridView = hourGridView;
        this.hourGanZhiText = hourGanZhiText;
        this.hourGodsText = hourGodsText;
        this.hourSuitText = hourSuitText;
        this.hourAvoidText = hourAvoidText;
    }

    /**
     * Inflates with attachToRoot false and then adds the view itself, so the view bound is the
     * layout's own top view rather than the parent. parent must be non-null when attachToParent is
     * true, and when it is non-null it also supplies the layout params.
     */
    public static AlmanacDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.almanac_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first view missing and names its id in the exception.
     */
    public static AlmanacDetailBinding bind(View view) {
        // Holds the id of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // Each break leaves this labeled block, skipping the return and landing on the throw
        // below. The block can only be left through the return or a break.
        missingId:
        {
            id = R.id.huang_tab_status_view;
            View huangTabStatusView = view.findViewById(id);
            if (huangTabStatusView == null) break missingId;
            id = R.id.huangli_back_button;
            MaskableImageView previousDayView = view.findViewById(id);
            if (previousDayView == null) break missingId;
            id = R.id.title_date_text_view;
            MaskableTextView dateText = view.findViewById(id);
            if (dateText == null) break missingId;
            id = R.id.huangli_forward_button;
            MaskableImageView nextDayView = view.findViewById(id);
            if (nextDayView == null) break missingId;
            id = R.id.title_back_to_today;
            MaskableTextView backTodayView = view.findViewById(id);
            if (backTodayView == null) break missingId;
            id = R.id.huang_tab_number_text_view;
            TextView solarDayText = view.findViewById(id);
            if (solarDayText == null) break missingId;
            id = R.id.huang_tab_lunar_text_view;
            TextView lunarDateText = view.findViewById(id);
            if (lunarDateText == null) break missingId;
            id = R.id.huangli_tab_lunar_extra_view;
            TextView ganZhiText = view.findViewById(id);
            if (ganZhiText == null) break missingId;
            id = R.id.huangli_tab_lunar_yi_view;
            TextView daySuitText = view.findViewById(id);
            if (daySuitText == null) break missingId;
            id = R.id.huangli_tab_lunar_ji_view;
            TextView dayAvoidText = view.findViewById(id);
            if (dayAvoidText == null) break missingId;
            id = R.id.huangli_tab_lunar_chong_title;
            TextView clashTitle = view.findViewById(id);
            if (clashTitle == null) break missingId;
            id = R.id.huangli_tab_lunar_chong_view;
            TextView clashText = view.findViewById(id);
            if (clashText == null) break missingId;
            id = R.id.huangli_tab_god_bless_title;
            TextView godDirectionTitle = view.findViewById(id);
            if (godDirectionTitle == null) break missingId;
            id = R.id.huangli_tab_god_wealth_title;
            TextView wealthGodTitle = view.findViewById(id);
            if (wealthGodTitle == null) break missingId;
            id = R.id.huangli_tab_god_wealth_direction;
            TextView wealthGodText = view.findViewById(id);
            if (wealthGodText == null) break missingId;
            id = R.id.huangli_tab_god_bless_direction;
            TextView seasonDirectionText = view.findViewById(id);
            if (seasonDirectionText == null) break missingId;
            id = R.id.huangli_tab_god_happy_direction;
            TextView joyGodText = view.findViewById(id);
            if (joyGodText == null) break missingId;
            id = R.id.huangli_tab_god_duty_title;
            TextView dayGodTitle = view.findViewById(id);
            if (dayGodTitle == null) break missingId;
            id = R.id.huangli_tab_god_duty_value;
            TextView dayGodText = view.findViewById(id);
            if (dayGodText == null) break missingId;
            id = R.id.huangli_tab_five_element_title;
            TextView naYinTitle = view.findViewById(id);
            if (naYinTitle == null) break missingId;
            id = R.id.huangli_tab_five_element_value;
            TextView naYinText = view.findViewById(id);
            if (naYinText == null) break missingId;
            id = R.id.huangli_tab_god_fetus_title;
            TextView houseSpotTitle = view.findViewById(id);
            if (houseSpotTitle == null) break missingId;
            id = R.id.huangli_tab_god_fetus_value;
            TextView houseSpotText = view.findViewById(id);
            if (houseSpotText == null) break missingId;
            id = R.id.huangli_tab_pengzu_title;
            TextView proverbTitle = view.findViewById(id);
            if (proverbTitle == null) break missingId;
            id = R.id.huangli_tab_pengzu_value;
            TextView proverbText = view.findViewById(id);
            if (proverbText == null) break missingId;
            id = R.id.huangli_tab_stars_title;
            TextView mansionTitle = view.findViewById(id);
            if (mansionTitle == null) break missingId;
            id = R.id.huangli_tab_stars_value;
            TextView mansionText = view.findViewById(id);
            if (mansionText == null) break missingId;
            id = R.id.huangli_tab_lunar_hourly_grid_view;
            MeasuredGridView hourGridView = view.findViewById(id);
            if (hourGridView == null) break missingId;
            id = R.id.huangli_tab_lunar_hourly_time;
            TextView hourGanZhiText = view.findViewById(id);
            if (hourGanZhiText == null) break missingId;
            id = R.id.huangli_tab_lunar_hourly_info;
            TextView hourGodsText = view.findViewById(id);
            if (hourGodsText == null) break missingId;
            id = R.id.huangli_tab_lunar_hourly_yi;
            TextView hourSuitText = view.findViewById(id);
            if (hourSuitText == null) break missingId;
            id = R.id.huangli_tab_lunar_hourly_ji;
            TextView hourAvoidText = view.findViewById(id);
            if (hourAvoidText == null) break missingId;
            // Reached only when all 32 lookups succeed.
            return new AlmanacDetailBinding((LinearLayout) view, huangTabStatusView, previousDayView, dateText, nextDayView, backTodayView, solarDayText, lunarDateText, ganZhiText, daySuitText, dayAvoidText, clashTitle, clashText, godDirectionTitle, wealthGodTitle, wealthGodText, seasonDirectionText, joyGodText, dayGodTitle, dayGodText, naYinTitle, naYinText, houseSpotTitle, houseSpotText, proverbTitle, proverbText, mansionTitle, mansionText, hourGridView, hourGanZhiText, hourGodsText, hourSuitText, hourAvoidText);
        }
        // getResourceName turns the int id into its package:id/name form, so the message names the
        // missing view, for example one ending in id/huangli_tab_stars_value.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Returns the same view that was passed to bind.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
