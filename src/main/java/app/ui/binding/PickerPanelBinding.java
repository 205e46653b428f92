/*
 * Binds the date picker panel's confirm and cancel texts, its year, month and day pickers and its
 * calendar-type tab selector. inflate inflates the layout unattached, optionally adds it to parent
 * and binds it. bind finds the six ids and throws if one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import calendar.picker.DatePickerFragment;
import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.picker.KiiSectionPicker;
import com.zalnevan.calendar.common.widget.TabSelectorView;

/**
 * View binding for the date picker panel: confirm and cancel buttons, three section pickers and a
 * tab selector.
 */
public final class PickerPanelBinding implements ViewBinding {
    public final KiiSectionPicker<DatePickerFragment.LeapPickerItem> dayPicker;
    public final KiiSectionPicker<DatePickerFragment.LeapPickerItem> monthPicker;
    /**
     * bind casts its view to LinearLayout, so the panel's root must be one.
     */
    public final LinearLayout root;
    public final TextView cancelBtn;
    public final TextView confirmBtn;
    public final TabSelectorView calendarType;
    public final KiiSectionPicker<DatePickerFragment.LeapPickerItem> yearPicker;

    /**
     * The parameter order (confirm, cancel, year, month, day, tabs) differs from the field order,
     * so callers must pass views by position.
     */
    public PickerPanelBinding(LinearLayout root, TextView confirm, TextView cancel, KiiSectionPicker<DatePickerFragment.LeapPickerItem> yearPicker, KiiSectionPicker<DatePickerFragment.LeapPickerItem> monthPicker, KiiSectionPicker<DatePickerFragment.LeapPickerItem> dayPicker, TabSelectorView tabs) {
        this.root = root;
        this.confirmBtn = confirm;
        this.cancelBtn = cancel;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.calendarType = tabs;
    }

    public static PickerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. When attachToParent is
        // true, addView attaches the view and needs a non-null parent.
        View view = inflater.inflate(R.layout.date_picker_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Looks up the six views in order and names the first one missing in the exception.
     */
    @SuppressWarnings("unchecked")
    public static PickerPanelBinding bind(View view) {
        // Set before every lookup; a break leaves it at the id whose view was null, which the
        // throw then names.
        int id;
        missingId: {
            id = R.id.date_picker_confirm;
            TextView confirm = view.findViewById(id);
            if (confirm == null) break missingId;
            id = R.id.date_picker_cancel;
            TextView cancel = view.findViewById(id);
            if (cancel == null) break missingId;
            id = R.id.date_picker_year;
            // Generics are erased, so the LeapPickerItem type argument is not checked at runtime;
            // any KiiSectionPicker under this id is accepted.
            KiiSectionPicker<DatePickerFragment.LeapPickerItem> yearPicker = view.findViewById(id);
            if (yearPicker == null) break missingId;
            id = R.id.date_picker_month;
            KiiSectionPicker<DatePickerFragment.LeapPickerItem> monthPicker = view.findViewById(id);
            if (monthPicker == null) break missingId;
            id = R.id.date_picker_day;
            KiiSectionPicker<DatePickerFragment.LeapPickerItem> dayPicker = view.findViewById(id);
            if (dayPicker == null) break missingId;
            id = R.id.date_picker_tabs;
            TabSelectorView tabs = view.findViewById(id);
            if (tabs == null) break missingId;
            // Arguments go in lookup order, which matches the constructor: confirm, cancel, year,
            // month, day, tabs.
            return new PickerPanelBinding((LinearLayout) view, confirm, cancel, yearPicker, monthPicker, dayPicker, tabs);
        }
        // Reached only after a break; getResourceName resolves id for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
