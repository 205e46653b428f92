package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.home.fortune.widget.FortuneTrendView;

/**
 * View binding wrapping a single fortune trend view under its root.
 */
public final class TrendBinding implements ViewBinding {
    public final FortuneTrendView trendView;
    public final View root;

    public TrendBinding(View root, FortuneTrendView trendView) {
        this.root = root;
        this.trendView = trendView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
