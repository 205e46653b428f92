package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.picker.KiiSectionPicker;
import com.zalnevan.calendar.common.widget.TabSelectorView;

/**
 * View binding for the date picker panel: title and subtitle, three section pickers and a tab
 * selector.
 */
public final class PickerPanelBinding implements ViewBinding {
    public final KiiSectionPicker dayPicker;
    public final KiiSectionPicker monthPicker;
    public final LinearLayout root;
    public final TextView subtitleText;
    public final TextView titleText;
    public final TabSelectorView tabs;
    public final KiiSectionPicker yearPicker;

    /**
     * The parameter order (title, subtitle, year, month, day, tabs) differs from the field order,
     * so callers must pass views by position.
     */
    public PickerPanelBinding(LinearLayout root, TextView title, TextView subtitle, KiiSectionPicker yearPicker, KiiSectionPicker monthPicker, KiiSectionPicker dayPicker, TabSelectorView tabs) {
        this.root = root;
        this.titleText = title;
        this.subtitleText = subtitle;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.tabs = tabs;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
