package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zalnevan.calendar.home.tab.TabLayout;

/**
 * View binding for the tab area. The shadow frame is accepted but not stored.
 */
public final class TabBinding implements ViewBinding {
    public final FrameLayout root;
    public final TabLayout tabLayout;

    public TabBinding(FrameLayout root, FrameLayout layoutTabShadow, TabLayout tabLayout) {
        this.root = root;
        this.tabLayout = tabLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }

}
