/*
 * Scrolls the home scroll view to a stored absolute target, turning it into the relative deltas
 * that smoothScrollBy expects.
 */
package app.home.main;

import com.zalnevan.calendar.common.widget.CustomScrollView;

public final class ScrollToPositionRunnable implements Runnable {
    public final HomeMainFragment owner;
    /**
     * Absolute target y; at scrollY 300 and a targetY of 100, the view moves by -200.
     */
    public final int targetY;

    public ScrollToPositionRunnable(HomeMainFragment homeMainFragment, int targetY) {
        this.owner = homeMainFragment;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        CustomScrollView scrollView = owner.getBinding().scrollView;
        // Smoothly scrolls to (0, targetY) over 250 ms.
        scrollView.smoothScrollBy(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), 250);
    }
}
