/*
 * Binds the personal-info header: a maskable edit button, a date text and a name text. inflate
 * inflates the layout unattached, optionally adds it to parent and binds it. bind finds the three
 * ids in order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableTextView;

/**
 * View binding for a header with a maskable edit button, subtitle and a name text.
 */
public final class HeaderBinding implements ViewBinding {
    public final TextView nameText;
    /**
     * Holds the view found under personal_info_date_text.
     */
    public final TextView subtitleText;
    public final MaskableTextView editButton;
    /**
     * bind casts the view it receives to RelativeLayout, so a root of another type fails there.
     */
    public final RelativeLayout root;

    public HeaderBinding(RelativeLayout root, MaskableTextView editButton, TextView subtitleText, TextView nameText) {
        this.root = root;
        this.editButton = editButton;
        this.subtitleText = subtitleText;
        this.nameText = nameText;
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. attachToParent then
        // decides whether addView runs, and needs a non-null parent when true.
        View root = inflater.inflate(R.layout.view_edit_personal_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HeaderBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.personal_info_edit_button;
            MaskableTextView editButton = view.findViewById(id);
            if (editButton == null) break missingId;
            id = R.id.personal_info_date_text;
            TextView subtitleText = view.findViewById(id);
            if (subtitleText == null) break missingId;
            id = R.id.personal_info_name_text;
            TextView nameText = view.findViewById(id);
            if (nameText == null) break missingId;
            return new HeaderBinding((RelativeLayout) view, editButton, subtitleText, nameText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
