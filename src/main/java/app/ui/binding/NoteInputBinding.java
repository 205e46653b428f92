package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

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

    @Override
    public View getRoot() {
        return root;
    }

}
