/*
 * Shows the app's channel name in a toast after rapid repeated taps, reading the channel through
 * ChannelHelper. Tap timing lives in the shared CounterState fields, which DebugToggleListener
 * also reads and writes, so quick taps on either listener's view count toward the same streak.
 */
package app.about.ui;

import android.content.Context;
import android.view.View;

import app.common.AppContext;
import app.rx.CounterState;
import app.rx.ToastUtils;

import channel.reader.ChannelHelper;

public final class ChannelTapListener implements View.OnClickListener {

    public static final ChannelTapListener instance = new ChannelTapListener();

    @Override
    public final void onClick(View view) {
        // Number of quick taps needed: taps at 0, 200, 400, 600 and 800 ms give counts 1, 2, 3, 4
        // and 5, and the fifth shows the toast.
        final int restClickCount = 5;
        long tapCurrentTime = System.currentTimeMillis();
        // A gap of more than 300 ms since the previous tap starts a new streak at 1 instead of
        // continuing the count.
        if (tapCurrentTime - CounterState.lastTapTime > 300) {
            CounterState.tapCount = 1;
        } else {
            ++CounterState.tapCount;
            if (CounterState.tapCount >= restClickCount) {
                Context targetCtx = AppContext.application.getApplicationContext();
                String channeValue = null;
                // A failed channel read is swallowed so the tap handler never throws; the stack
                // trace is printed only in debug mode.
                try {
                    channeValue = ChannelHelper.readChannel(targetCtx);
                } catch (Throwable e) {
                    if (AppContext.debug) {
                        e.printStackTrace();
                    }
                }
                if (channeValue == null) {
                    // If no channel could be read, this fixed literal is shown instead.
                    channeValue = "UMENG_CHANNEL_VALUE";
                }
                ToastUtils.showToast(channeValue, null, 2);
                // reset counter
                CounterState.tapCount = 0;
            }
        }
        // Recorded on every tap, including the one that resets a streak, so the next gap is
        // measured from this tap.
        CounterState.lastTapTime = tapCurrentTime;
    }
}
