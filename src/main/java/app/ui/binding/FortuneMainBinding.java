package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.home.fortune.widget.DayFortuneMainView;
import com.zalnevan.calendar.home.fortune.widget.EditPersonalView;
import com.zalnevan.calendar.home.main.widget.FortuneEmptyView;

/**
 * View binding for the fortune main area, which holds the fortune view, the personal-info editor
 * and an empty-state view.
 */
public final class FortuneMainBinding implements ViewBinding {
    public final DayFortuneMainView dayFortuneView;
    public final EditPersonalView personalView;
    public final View root;
    public final FortuneEmptyView emptyView;

    /**
     * The parameter order (personal, empty, day fortune) differs from the field order.
     */
    public FortuneMainBinding(View root, EditPersonalView personalView, FortuneEmptyView emptyView, DayFortuneMainView dayFortuneView) {
        this.root = root;
        this.personalView = personalView;
        this.emptyView = emptyView;
        this.dayFortuneView = dayFortuneView;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
