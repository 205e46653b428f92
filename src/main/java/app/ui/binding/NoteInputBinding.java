package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

/**
 * View binding for note input: title, hint, radio group, edit text and tip text.
 */
public final class NoteInputBinding implements ViewBinding {
    public final RadioGroup group;
    public final EditText input;
    public final View root;
    public final TextView titleText;
    public final TextView hintText;
    public final TextView footerText;

    /**
     * The two radio buttons are not stored; reach them through group. The tip view is exposed as
     * footerText.
     */
    public NoteInputBinding(View root, TextView title, TextView hint, RadioButton sortDate, RadioGroup group, RadioButton sortManual, EditText input, TextView tip) {
        this.root = root;
        this.titleText = title;
        this.hintText = hint;
        this.group = group;
        this.input = input;
        this.footerText = tip;
    }

    /**
     * view is the parent the merge layout fortune_view_edit_note_info was inflated into.
     */
    public static NoteInputBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.edit_personal_date_text;
            TextView title = view.findViewById(id);
            if (title == null) break missingId;
            id = R.id.edit_personal_save_button;
            TextView hint = view.findViewById(id);
            if (hint == null) break missingId;
            id = R.id.gender_female;
            RadioButton sortDate = view.findViewById(id);
            if (sortDate == null) break missingId;
            id = R.id.edit_personal_gender_group;
            RadioGroup group = view.findViewById(id);
            if (group == null) break missingId;
            id = R.id.gender_male;
            RadioButton sortManual = view.findViewById(id);
            if (sortManual == null) break missingId;
            id = R.id.edit_personal_name_input;
            EditText input = view.findViewById(id);
            if (input == null) break missingId;
            id = R.id.edit_personal_tip_text;
            TextView tip = view.findViewById(id);
            if (tip == null) break missingId;
            return new NoteInputBinding(view, title, hint, sortDate, group, sortManual, input, tip);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
