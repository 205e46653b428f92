/*
 * Binds the empty-fortune card's title, action and body texts. inflate merges the card layout into
 * parent and binds against parent. bind finds the three ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableTextView;

public final class TextCardBinding implements ViewBinding {
    public final TextView bodyText;
    public final MaskableTextView iconText;
    public final View root;
    public final TextView titleText;

    /**
     * The view under fortune_empty_action arrives as icon and is stored as iconText; content
     * becomes bodyText.
     */
    public TextCardBinding(View root, TextView title, MaskableTextView icon, TextView content) {
        this.root = root;
        this.titleText = title;
        this.iconText = icon;
        this.bodyText = content;
    }

    /**
     * Merges the card layout into parent, which becomes the root.
     */
    public static TextCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent the layout's views are attached straight to it, so parent is both
        // the lookup target and the root.
        inflater.inflate(R.layout.home_card_fortune_empty, parent);
        return bind(parent);
    }

    public static TextCardBinding bind(View view) {
        // Holds the current id so a break can report it.
        int id;
        missingId:
        {
            id = R.id.fortune_empty_title;
            TextView title = view.findViewById(id);
            if (title == null) break missingId;
            id = R.id.fortune_empty_action;
            MaskableTextView icon = view.findViewById(id);
            if (icon == null) break missingId;
            id = R.id.fortune_empty_body;
            TextView content = view.findViewById(id);
            if (content == null) break missingId;
            return new TextCardBinding(view, title, icon, content);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
