package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MaskableTextView;

/**
 * View binding for a header with a maskable title, subtitle and a date text.
 */
public final class HeaderBinding implements ViewBinding {
    public final TextView dateText;
    public final TextView subtitleText;
    public final MaskableTextView titleText;
    public final RelativeLayout root;

    public HeaderBinding(RelativeLayout root, MaskableTextView homeTitle, TextView subTitle, TextView calendarButton) {
        this.root = root;
        this.titleText = homeTitle;
        this.subtitleText = subTitle;
        // The view passed as calendarButton is exposed as dateText.
        this.dateText = calendarButton;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
