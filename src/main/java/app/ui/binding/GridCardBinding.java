package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.common.widget.MaskableImageView;
import com.zalnevan.calendar.common.widget.MeasuredGridView;

/**
 * View binding for a card with a grid plus a top and a bottom row, each with its own container,
 * title, icon and value.
 */
public final class GridCardBinding implements ViewBinding {
    public final ConstraintLayout bottomContainer;
    public final MaskableImageView bottomIcon;
    public final TextView bottomTitle;
    public final TextView bottomValue;
    public final MeasuredGridView gridView;
    public final View root;
    public final ConstraintLayout topContainer;
    public final MaskableImageView topIcon;
    public final TextView topTitle;
    public final TextView topValue;

    /**
     * Arguments run grid first, then the top row and then the bottom row, each as layout, label,
     * image, number.
     */
    public GridCardBinding(View root, MeasuredGridView gridView, ConstraintLayout layoutTop, TextView labelTop, MaskableImageView imageTop, TextView numberTop, ConstraintLayout layoutBottom, TextView labelBottom, MaskableImageView imageBottom, TextView numberBottom) {
        this.root = root;
        this.gridView = gridView;
        this.topContainer = layoutTop;
        this.topTitle = labelTop;
        this.topIcon = imageTop;
        // The number views become the value fields and the label views become the titles.
        this.topValue = numberTop;
        this.bottomContainer = layoutBottom;
        this.bottomTitle = labelBottom;
        this.bottomIcon = imageBottom;
        this.bottomValue = numberBottom;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
