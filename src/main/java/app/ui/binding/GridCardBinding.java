/*
 * Binds a card with a grid and two rows, top and bottom, each with a container, an icon, a name
 * text and a description text. bind looks up nine ids, top row before bottom, and throws a
 * NullPointerException naming the first missing one. The constructor then files the views under
 * the row-based field names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.common.widget.MeasuredGridView;

public final class GridCardBinding implements ViewBinding {
    public final ConstraintLayout bottomContainer;
    public final MaskableImageView bottomIcon;
    public final TextView bottomDesc;
    public final TextView bottomName;
    public final MeasuredGridView gridView;
    /**
     * The view given to bind, kept without a cast.
     */
    public final View root;
    public final ConstraintLayout topContainer;
    public final MaskableImageView topIcon;
    public final TextView topDesc;
    public final TextView topName;

    /**
     * Parameter names do not match the stored fields one to one: layoutTop becomes topContainer,
     * labelTop becomes topDesc and imageTop becomes topIcon. The bottom row maps the same way.
     */
    public GridCardBinding(View root, MeasuredGridView gridView, ConstraintLayout layoutTop, TextView labelTop, MaskableImageView imageTop, TextView numberTop, ConstraintLayout layoutBottom, TextView labelBottom, MaskableImageView imageBottom, TextView numberBottom) {
        this.root = root;
        this.gridView = gridView;
        this.topContainer = layoutTop;
        this.topDesc = labelTop;
        this.topIcon = imageTop;
        // The number views become the name fields and the label views become the descriptions.
        this.topName = numberTop;
        this.bottomContainer = layoutBottom;
        this.bottomDesc = labelBottom;
        this.bottomIcon = imageBottom;
        this.bottomName = numberBottom;
    }

    /**
     * view is the parent the merge layout home_grid_card was inflated into.
     */
    public static GridCardBinding bind(View view) {
        // Tracks the id currently being looked up; a break hands that id to the throw.
        int id;
        missingId:
        {
            id = R.id.home_grid_card_grid;
            MeasuredGridView gridView = view.findViewById(id);
            if (gridView == null) break missingId;
            id = R.id.home_grid_card_top;
            ConstraintLayout layoutTop = view.findViewById(id);
            if (layoutTop == null) break missingId;
            id = R.id.home_grid_card_top_desc;
            TextView labelTop = view.findViewById(id);
            if (labelTop == null) break missingId;
            id = R.id.home_grid_card_top_icon;
            MaskableImageView imageTop = view.findViewById(id);
            if (imageTop == null) break missingId;
            id = R.id.home_grid_card_top_name;
            TextView numberTop = view.findViewById(id);
            if (numberTop == null) break missingId;
            id = R.id.home_grid_card_bottom;
            ConstraintLayout layoutBottom = view.findViewById(id);
            if (layoutBottom == null) break missingId;
            id = R.id.home_grid_card_bottom_desc;
            TextView labelBottom = view.findViewById(id);
            if (labelBottom == null) break missingId;
            id = R.id.home_grid_card_bottom_icon;
            MaskableImageView imageBottom = view.findViewById(id);
            if (imageBottom == null) break missingId;
            id = R.id.home_grid_card_bottom_name;
            TextView numberBottom = view.findViewById(id);
            if (numberBottom == null) break missingId;
            // Argument order is the grid, then container, desc, icon and name for the top row, and
            // again for the bottom row, which is the order the constructor expects. Swapping the
            // two text views would put a description in a name field.
            return new GridCardBinding(view, gridView, layoutTop, labelTop, imageTop, numberTop, layoutBottom, labelBottom, imageBottom, numberBottom);
        }
        // Reached after any break; the message names the resource behind id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
