/*
 * Binds the weather card's city text, icon and temperature text. bind looks up the three ids in
 * order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

public final class IconTextBinding implements ViewBinding {
    public final ImageView icon;
    public final View root;
    public final TextView titleText;
    public final TextView valueText;

    /**
     * label is stored as titleText and content as valueText; bind passes the city text as label
     * and the temperature text as content.
     */
    public IconTextBinding(View root, TextView label, ImageView icon, TextView content) {
        this.root = root;
        this.titleText = label;
        this.icon = icon;
        this.valueText = content;
    }

    /**
     * view is the parent the merge layout home_card_weather was inflated into.
     */
    public static IconTextBinding bind(View view) {
        // Set before each lookup so the throw below can name the missing id.
        int id;
        missingId:
        {
            id = R.id.home_weather_city;
            TextView label = view.findViewById(id);
            if (label == null) break missingId;
            id = R.id.home_weather_icon;
            ImageView icon = view.findViewById(id);
            if (icon == null) break missingId;
            id = R.id.home_weather_temperature;
            TextView content = view.findViewById(id);
            if (content == null) break missingId;
            return new IconTextBinding(view, label, icon, content);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
