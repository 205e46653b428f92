/*
 * Runnable wrapper that, when run, calls onReady on the activity given at construction.
 */
package app.base;

import com.dordenia.common.app.KiiBaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleRunnable implements Runnable {
    public final KiiBaseActivity activity;

    public ActivityLifecycleRunnable(KiiBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KiiBaseActivity kiiBaseActivity = this.activity;
        // Throws on a null activity, so onReady is never reached with null.
        Intrinsics.checkNotNullParameter(kiiBaseActivity, "this$0");
        kiiBaseActivity.onReady();
    }
}
