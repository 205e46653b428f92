/*
 * Binds the main calendar page layout, a LinearLayout root with fifteen child views found by id,
 * thirteen of which are kept as fields. inflate builds the view and passes it to bind. bind looks
 * each child up in turn and either builds the binding or throws an exception naming the first id
 * it could not find. The kept fields give callers direct access to the week, month, fortune,
 * HuangLi card, operator, weather and title bar views without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

import com.zalnevan.calendar.common.month.CalendarMonthView;
import com.zalnevan.calendar.common.month.FloatMainWeekView;
import com.zalnevan.calendar.common.widget.CustomScrollView;
import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.common.widget.MaskableTextView;
import com.zalnevan.calendar.common.widget.TinyWeekHead;
import com.zalnevan.calendar.home.main.widget.FortuneMainView;
import com.zalnevan.calendar.home.main.widget.HuangLiCardView;
import com.zalnevan.calendar.home.main.widget.OperatorReckonView;
import com.zalnevan.calendar.home.main.widget.OperatorToolsView;
import com.zalnevan.calendar.home.main.widget.WeatherMainView;

public final class MainHomeBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final FloatMainWeekView floatWeekView;
    public final FortuneMainView fortuneView;
    public final HuangLiCardView huangLiCardView;
    public final CalendarMonthView calendarMonthView;
    public final OperatorReckonView operatorReckonView;
    public final OperatorToolsView operatorToolsView;
    /**
     * scrollView holds calendar_scroll_view and statusView holds calendar_status_view. statusView
     * is typed as a plain View, so any view class passes there.
     */
    public final CustomScrollView scrollView;
    public final View statusView;
    public final TinyWeekHead tinyWeekHead;
    /**
     * backTodayView, dateText and moreActionsView hold the views with ids title_back_to_today,
     * title_date_text_view and title_more_actions.
     */
    public final MaskableTextView backTodayView;
    public final MaskableTextView dateText;
    public final MaskableImageView moreActionsView;
    public final WeatherMainView weatherMainView;

    // dateArrow and titleLayout are passed in but not kept
    public MainHomeBinding(LinearLayout linearLayout, FloatMainWeekView floatMainWeekView, FortuneMainView fortuneMainView, HuangLiCardView huangLiCardView, CalendarMonthView calendarMonthView, OperatorReckonView operatorReckonView, OperatorToolsView operatorToolsView, CustomScrollView customScrollView, View statusView, TinyWeekHead tinyWeekHead, MaskableTextView backTodayView, MaskableImageView dateArrow, MaskableTextView dateText, LinearLayout titleLayout, MaskableImageView moreActionsView, WeatherMainView weatherMainView) {
        // Arguments map to fields by position. backTodayView and dateText share a type, as do
        // dateArrow and moreActionsView, so swapping either pair at a call site compiles but wires
        // the wrong views.
        this.rootLayout = linearLayout;
        this.floatWeekView = floatMainWeekView;
        this.fortuneView = fortuneMainView;
        this.huangLiCardView = huangLiCardView;
        this.calendarMonthView = calendarMonthView;
        this.operatorReckonView = operatorReckonView;
        this.operatorToolsView = operatorToolsView;
        this.scrollView = customScrollView;
        this.statusView = statusView;
        this.tinyWeekHead = tinyWeekHead;
        this.backTodayView = backTodayView;
        this.dateText = dateText;
        this.moreActionsView = moreActionsView;
        this.weatherMainView = weatherMainView;
    }

    public static MainHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only resolves layout params here; the view is attached by hand when
        // attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_main_calendar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Looks up the views in the order of their ids and names the first one missing in the
     * exception.
     */
    public static MainHomeBinding bind(View view) {
        int id;
        // Every failed lookup breaks out of this labeled block to the single throw below. When all
        // fifteen views are found, the return inside the block is taken and the throw is never
        // reached. For example, if title_layout is missing, id is R.id.title_layout at the break
        // and the message names it.
        missingId: {
            id = R.id.calendar_float_week_view;
            FloatMainWeekView floatWeekView = view.findViewById(id);
            if (floatWeekView == null) break missingId;
            id = R.id.calendar_fortune_view;
            FortuneMainView fortuneView = view.findViewById(id);
            if (fortuneView == null) break missingId;
            id = R.id.calendar_huangli_view;
            HuangLiCardView huangLiCardView = view.findViewById(id);
            if (huangLiCardView == null) break missingId;
            id = R.id.calendar_month_view;
            CalendarMonthView calendarMonthView = view.findViewById(id);
            if (calendarMonthView == null) break missingId;
            id = R.id.calendar_operator_reckon_view;
            OperatorReckonView operatorReckonView = view.findViewById(id);
            if (operatorReckonView == null) break missingId;
            id = R.id.calendar_operator_tools_view;
            OperatorToolsView operatorToolsView = view.findViewById(id);
            if (operatorToolsView == null) break missingId;
            id = R.id.calendar_scroll_view;
            CustomScrollView scrollView = view.findViewById(id);
            if (scrollView == null) break missingId;
            id = R.id.calendar_status_view;
            View statusView = view.findViewById(id);
            if (statusView == null) break missingId;
            id = R.id.calendar_week_header_view;
            TinyWeekHead tinyWeekHead = view.findViewById(id);
            if (tinyWeekHead == null) break missingId;
            // title_date_arrow and title_layout, further down, are still required even though the
            // binding does not keep them.
            id = R.id.title_back_to_today;
            MaskableTextView backToToday = view.findViewById(id);
            if (backToToday == null) break missingId;
            id = R.id.title_date_arrow;
            MaskableImageView dateArrow = view.findViewById(id);
            if (dateArrow == null) break missingId;
            id = R.id.title_date_text_view;
            MaskableTextView dateText = view.findViewById(id);
            if (dateText == null) break missingId;
            id = R.id.title_layout;
            LinearLayout titleLayout = view.findViewById(id);
            if (titleLayout == null) break missingId;
            id = R.id.title_more_actions;
            MaskableImageView moreActions = view.findViewById(id);
            if (moreActions == null) break missingId;
            id = R.id.title_weather_view;
            WeatherMainView weatherMainView = view.findViewById(id);
            if (weatherMainView == null) break missingId;
            // The root is cast to LinearLayout only after every lookup succeeds. A root of another
            // type fails with ClassCastException, not with the missing-view message.
            return new MainHomeBinding((LinearLayout) view, floatWeekView, fortuneView, huangLiCardView, calendarMonthView, operatorReckonView, operatorToolsView, scrollView, statusView, tinyWeekHead, backToToday, dateArrow, dateText, titleLayout, moreActions, weatherMainView);
        }
        // getResourceName turns the numeric id back into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
