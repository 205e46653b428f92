package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for an icon with a label and a content text.
 */
public final class IconTextBinding implements ViewBinding {
    public final ImageView icon;
    public final View root;
    public final TextView titleText;
    public final TextView valueText;

    public IconTextBinding(View root, TextView label, ImageView icon, TextView content) {
        this.root = root;
        this.titleText = label;
        this.icon = icon;
        // label becomes titleText and content becomes valueText.
        this.valueText = content;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
