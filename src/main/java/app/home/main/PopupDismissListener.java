/*
 * When a popup is dismissed, restores the home fragment's window alpha to 1.0, full opacity.
 */
package app.home.main;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final HomeMainFragment owner;

    public PopupDismissListener(HomeMainFragment homeMainFragment) {
        this.owner = homeMainFragment;
    }

    @Override
    public final void onDismiss() {
        owner.setWindowAlpha(1.0F);
    }
}
