/*
 * Binds the single FortuneTrendView of the fifteen-day trend layout; bind throws a
 * NullPointerException naming fortune_fifteen_trend when it is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.home.fortune.widget.FortuneTrendView;

public final class TrendBinding implements ViewBinding {
    public final FortuneTrendView trendChart;
    public final View root;

    /**
     * The constructor's trendView is exposed as trendChart; root stays the view given to bind.
     */
    public TrendBinding(View root, FortuneTrendView trendView) {
        this.root = root;
        this.trendChart = trendView;
    }

    /**
     * view is the parent the merge layout fortune_view_trend was inflated into.
     */
    public static TrendBinding bind(View view) {
        int id = R.id.fortune_fifteen_trend;
        FortuneTrendView trendView = view.findViewById(id);
        // One view means no labeled block; the check throws directly.
        if (trendView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return new TrendBinding(view, trendView);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
