/*
 * Binds the home page's fragment container and tab bar. inflate inflates the layout unattached,
 * optionally adds it to parent and binds it. bind checks both ids with nested ifs and throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.R;

import com.zalnevan.calendar.home.tab.TabLayout;

public final class TabBinding implements ViewBinding {
    public final FrameLayout root;
    public final TabLayout tabLayout;

    /**
     * layoutTabShadow comes from the fragment container id but is not stored, so only root and
     * tabLayout are reachable.
     */
    public TabBinding(FrameLayout root, FrameLayout layoutTabShadow, TabLayout tabLayout) {
        this.root = root;
        this.tabLayout = tabLayout;
    }

    public static TabBinding inflate(LayoutInflater inflater) {
        // No parent and no attach: the layout is returned as its own root.
        return inflate(inflater, null, false);
    }

    public static TabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the fragment container and the tab bar, and names the first one missing in the
     * exception.
     */
    public static TabBinding bind(View view) {
        int id = R.id.home_page_fragment_container;
        FrameLayout layoutTabShadow = view.findViewById(id);
        if (layoutTabShadow != null) {
            id = R.id.home_page_tab_container;
            TabLayout tabLayout = view.findViewById(id);
            if (tabLayout != null) {
                return new TabBinding((FrameLayout) view, layoutTabShadow, tabLayout);
            }
        }
        // id only moves to the tab container id once the fragment container is found, so the
        // message names the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return root;
    }

}
