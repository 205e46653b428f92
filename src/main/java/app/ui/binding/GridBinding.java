package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MeasuredGridView;

/**
 * View binding wrapping one measured grid view.
 */
public final class GridBinding implements ViewBinding {
    public final MeasuredGridView gridView;
    public final View root;

    public GridBinding(View root, MeasuredGridView gridView) {
        this.root = root;
        this.gridView = gridView;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
