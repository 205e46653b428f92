/*
 * Binds the home grid layout's single MeasuredGridView. inflate merges the layout into parent and
 * binds on parent, and bind throws a NullPointerException naming home_grid_view when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MeasuredGridView;

public final class GridBinding implements ViewBinding {
    public final MeasuredGridView gridView;
    /**
     * The parent from inflate or the view passed to bind, kept without a cast.
     */
    public final View root;

    public GridBinding(View root, MeasuredGridView gridView) {
        this.root = root;
        this.gridView = gridView;
    }

    /**
     * Merges the grid layout into parent, which becomes the root.
     */
    public static GridBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.home_grid, parent);
        return bind(parent);
    }

    public static GridBinding bind(View view) {
        int id = R.id.home_grid_view;
        MeasuredGridView gridView = view.findViewById(id);
        // With only one view there is no labeled block; the throw happens right here.
        if (gridView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return new GridBinding(view, gridView);
    }

    @Override
    public View getRoot() {
        return root;
    }

}
