/*
 * Click handler for one tab. It records the clicked position on the selector, then restyles every
 * tab view as first, middle or last and as selected or not. Finally it tells the selector's
 * listener, if any.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import com.zalnevan.calendar.common.widget.TabSelectorView;

public final class TabClickListener implements View.OnClickListener {
    public final int position;
    public final TabSelectorView tabSelector;


    public TabClickListener(TabSelectorView tabSelector, int position) {
        this.tabSelector = tabSelector;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        tabSelector.currentPosition = position;
        int lastIndex = tabSelector.mTabViews.size() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            // 0 = first tab, 2 = last tab, 1 = any tab in between
            int tabPlace = i == 0 ? 0 : i == tabSelector.mTabArray.size() - 1 ? 2 : 1;
            TextView tabView = (TextView) tabSelector.mTabViews.get(i);
            // For three tabs and a click on position 1, the tabs get places 0, 1 and 2, and only
            // tab 1 is styled as selected.
            tabSelector.applyTabStyle(tabView, tabPlace, i == position);
        }
        TabSelectorView.OnTabSelectListener listener = tabSelector.tabSelectListener;
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }
}
