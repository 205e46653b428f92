/*
 * View binding for a row layout holding a LinearLayout root and one TextView title; getRoot
 * exposes the LinearLayout as the ViewBinding root.
 */
package app.ui.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class RowViewHolder implements ViewBinding {

    public final LinearLayout root;

    public final TextView title;

    public RowViewHolder(LinearLayout linearLayout, TextView textView) {
        this.root = linearLayout;
        this.title = textView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
