package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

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

/**
 * Holds the views of the home screen so callers can reach them without lookups. The root is the
 * outer LinearLayout, and every field is set once in the constructor.
 */
public final class MainHomeBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final FloatMainWeekView floatWeekView;
    public final FortuneMainView fortuneView;
    public final HuangLiCardView huangLiCardView;
    public final CalendarMonthView calendarMonthView;
    public final OperatorReckonView operatorReckonView;
    public final OperatorToolsView operatorToolsView;
    public final CustomScrollView scrollView;
    public final View spaceView;
    public final TinyWeekHead tinyWeekHead;
    public final MaskableTextView maskableTopText;
    public final MaskableTextView maskableBottomText;
    public final MaskableImageView maskableImage;
    public final WeatherMainView weatherMainView;

    // secondImage and contentLayout are passed in but not kept
    public MainHomeBinding(LinearLayout linearLayout, FloatMainWeekView floatMainWeekView, FortuneMainView fortuneMainView, HuangLiCardView huangLiCardView, CalendarMonthView calendarMonthView, OperatorReckonView operatorReckonView, OperatorToolsView operatorToolsView, CustomScrollView customScrollView, View view, TinyWeekHead tinyWeekHead, MaskableTextView maskableTextView, MaskableImageView secondImage, MaskableTextView maskableTextView2, LinearLayout contentLayout, MaskableImageView maskableImageView, WeatherMainView weatherMainView) {
        // Each argument is stored as given, with no null checks. A null argument leaves its field
        // null for the life of the binding.
        this.rootLayout = linearLayout;
        this.floatWeekView = floatMainWeekView;
        this.fortuneView = fortuneMainView;
        this.huangLiCardView = huangLiCardView;
        this.calendarMonthView = calendarMonthView;
        this.operatorReckonView = operatorReckonView;
        this.operatorToolsView = operatorToolsView;
        this.scrollView = customScrollView;
        this.spaceView = view;
        this.tinyWeekHead = tinyWeekHead;
        this.maskableTopText = maskableTextView;
        this.maskableBottomText = maskableTextView2;
        this.maskableImage = maskableImageView;
        this.weatherMainView = weatherMainView;
    }

    /**
     * Returns the outer LinearLayout that was passed first, so the caller attaches that layout as
     * the screen's view.
     */
    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
