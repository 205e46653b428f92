/*
 * Binds the home fortune card, exposing its edit-personal view, empty view and main day-fortune
 * view. inflate merges the card layout into parent and binds against parent. bind looks up the
 * three ids in order and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView;
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView;
import com.zalnevan.calendar.home.main.widget.FortuneEmptyView;

public final class FortuneMainBinding implements ViewBinding {
    public final DayFortuneMainView dayFortuneView;
    public final EditPersonalView personalView;
    /**
     * The parent from inflate or the view given to bind; it is not cast, so any view type works.
     */
    public final View root;
    public final FortuneEmptyView emptyView;

    public FortuneMainBinding(View root, EditPersonalView personalView, FortuneEmptyView emptyView, DayFortuneMainView dayFortuneView) {
        this.root = root;
        this.personalView = personalView;
        this.emptyView = emptyView;
        this.dayFortuneView = dayFortuneView;
    }

    /**
     * Merges the fortune card layout into parent, which becomes the root.
     */
    public static FortuneMainBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent, the two-argument inflate attaches the layout to it, which is why
        // the lookup then runs on parent.
        inflater.inflate(R.layout.home_card_fortune, parent);
        return bind(parent);
    }

    public static FortuneMainBinding bind(View view) {
        // Keeps the id being checked so the throw can name it.
        int id;
        missingId:
        {
            id = R.id.home_fortune_edit_view;
            EditPersonalView personalView = view.findViewById(id);
            if (personalView == null) break missingId;
            id = R.id.home_fortune_empty_view;
            FortuneEmptyView emptyView = view.findViewById(id);
            if (emptyView == null) break missingId;
            id = R.id.home_fortune_main_view;
            DayFortuneMainView dayFortuneView = view.findViewById(id);
            if (dayFortuneView == null) break missingId;
            return new FortuneMainBinding(view, personalView, emptyView, dayFortuneView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
