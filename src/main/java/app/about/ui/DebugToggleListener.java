/*
 * Toggles the global AppContext.debug flag after ten rapid taps and reports the new state in a
 * toast. It uses the same 300 ms streak logic and the same shared CounterState fields as
 * ChannelTapListener. The flag it flips also decides whether other listeners print stack traces.
 */
package app.about.ui;

import android.view.View;

import app.common.AppContext;
import app.rx.CounterState;
import app.rx.ToastUtils;

public final class DebugToggleListener implements View.OnClickListener {

    public static final DebugToggleListener instance = new DebugToggleListener();

    @Override
    public final void onClick(View view) {
        // Ten taps in a row, each within 300 ms of the one before, are needed. Resetting the count
        // to 0 afterwards means the next quick tap starts again from 1.
        final int restClickCount = 10;
        long tapCurrentTime = System.currentTimeMillis();
        if (tapCurrentTime - CounterState.lastTapTime > 300) {
            CounterState.tapCount = 1;
        } else {
            ++CounterState.tapCount;
            if (CounterState.tapCount >= restClickCount) {
                // Each completed streak flips the flag, so a second streak turns debug back off.
                AppContext.debug = !AppContext.debug;
                String stateDesc = AppContext.debug ? "open" : "close";
                ToastUtils.showToast("Debug " + stateDesc, null, 2);
                // reset counter
                CounterState.tapCount = 0;
            }
        }
        CounterState.lastTapTime = tapCurrentTime;
    }
}
