/*
 * Handles a tap on a tab view inside TabLayout's tab container. It finds the tab's position among
 * the container's children and either changes the selection or reports a reselect. The selection
 * state, the select listener and the redraw all belong to the TabLayout passed in.
 */
package app.calendar.tab;

import android.view.View;

import com.zalnevan.calendar.home.tab.TabLayout;

    /**
     * One instance is tied to a single TabLayout and can serve every tab view in its container,
     * because the tapped tab is found from the view passed in.
     */
    public final class TabClickListener implements View.OnClickListener {
        public final TabLayout tabLayout;

        public TabClickListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public final void onClick(View view) {
            // The position comes from the tapped view's place among the container's children, so
            // it follows the current child order.
            int clickedIndex = tabLayout.tabContainer.indexOfChild(view);
            // A tap on the already selected tab only fires onTabReselect; selectedIndex is
            // stored before the listener runs, so the listener reads the new index.
            if (tabLayout.selectedIndex != clickedIndex) {
                tabLayout.selectedIndex = clickedIndex;
                TabLayout.OnTabSelectListener tabSelectListener = tabLayout.tabSelectListener;
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(tabLayout.getTab(clickedIndex));
                }
                // This reads selectedIndex again instead of using clickedIndex, so if the listener
                // changes the selection, the redraw shows the listener's choice.
                tabLayout.updateTabSelection(tabLayout.selectedIndex);
                return;
            }
            TabLayout.OnTabSelectListener tabSelectListener = tabLayout.tabSelectListener;
            if (tabSelectListener != null) {
                tabSelectListener.onTabReselect(tabLayout.getTab(clickedIndex));
            }
        }
    }
