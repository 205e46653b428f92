/*
 * Binds the personal-info editor: date text, save button, gender radio group, name input and tip
 * text. bind looks up seven ids in order, including both gender radio buttons, and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

/**
 * View binding for note input: birth date, save button, radio group, edit text and tip text.
 */
public final class NoteInputBinding implements ViewBinding {
    public final RadioGroup group;
    public final EditText input;
    /**
     * The view passed to bind, kept without a cast.
     */
    public final View root;
    public final TextView dateText;
    public final TextView saveButton;
    public final TextView footerText;

    /**
     * genderFemale and genderMale are accepted but not stored, so they can only be reached through
     * group; tip is stored as footerText.
     */
    public NoteInputBinding(View root, TextView dateText, TextView saveButton, RadioButton genderFemale, RadioGroup group, RadioButton genderMale, EditText input, TextView tip) {
        this.root = root;
        this.dateText = dateText;
        this.saveButton = saveButton;
        this.group = group;
        this.input = input;
        this.footerText = tip;
    }

    /**
     * view is the parent the merge layout fortune_view_edit_note_info was inflated into.
     */
    public static NoteInputBinding bind(View view) {
        // Holds the id of the lookup in progress; after a break it is the id that returned null.
        int id;
        missingId:
        {
            id = R.id.edit_personal_date_text;
            TextView dateText = view.findViewById(id);
            if (dateText == null) break missingId;
            id = R.id.edit_personal_save_button;
            TextView saveButton = view.findViewById(id);
            if (saveButton == null) break missingId;
            // Both radio buttons are required: if either is missing, bind throws even though the
            // binding will not keep them.
            id = R.id.gender_female;
            RadioButton genderFemale = view.findViewById(id);
            if (genderFemale == null) break missingId;
            id = R.id.edit_personal_gender_group;
            RadioGroup group = view.findViewById(id);
            if (group == null) break missingId;
            id = R.id.gender_male;
            RadioButton genderMale = view.findViewById(id);
            if (genderMale == null) break missingId;
            id = R.id.edit_personal_name_input;
            EditText input = view.findViewById(id);
            if (input == null) break missingId;
            id = R.id.edit_personal_tip_text;
            TextView tip = view.findViewById(id);
            if (tip == null) break missingId;
            // Arguments follow lookup order, with the female button before the group and the male
            // button after it, as the constructor's parameter list expects.
            return new NoteInputBinding(view, dateText, saveButton, genderFemale, group, genderMale, input, tip);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
