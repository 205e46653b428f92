/*
 * Runnable that, when run, calls onStart on the CallbackPoster's listener, read at run time, so a
 * null listener makes the run a no-op.
 */
package app.http.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadCompleteRunnable implements Runnable {
    public final CallbackPoster owner;

    public DownloadCompleteRunnable(CallbackPoster callbackPoster) {
        this.owner = callbackPoster;
    }

    @Override
    public final void run() {
        CallbackPoster callbackPoster = this.owner;
        Intrinsics.checkNotNullParameter(callbackPoster, "this$0");
        DownloadListener downloadListener = callbackPoster.listener;
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }
}
