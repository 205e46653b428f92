package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MaskableTextView;

/**
 * View binding for a card with a title, a maskable icon text and a body.
 */
public final class TextCardBinding implements ViewBinding {
    public final TextView bodyText;
    public final MaskableTextView iconText;
    public final View root;
    public final TextView titleText;

    public TextCardBinding(View root, TextView title, MaskableTextView icon, TextView content) {
        this.root = root;
        this.titleText = title;
        this.iconText = icon;
        // The view passed as content becomes bodyText.
        this.bodyText = content;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
