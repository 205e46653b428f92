/*
 * Carries an error message and, when run, forwards it to onError on the CallbackPoster's listener
 * as read at run time; nothing happens if that listener is null, and a null poster throws first.
 */
package app.http.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadErrorRunnable implements Runnable {
    public final CallbackPoster owner;
    public final String message;

    public DownloadErrorRunnable(CallbackPoster callbackPoster, String message) {
        this.owner = callbackPoster;
        this.message = message;
    }

    @Override
    public final void run() {
        CallbackPoster callbackPoster = this.owner;
        Intrinsics.checkNotNullParameter(callbackPoster, "this$0");
        DownloadListener downloadListener = callbackPoster.listener;
        if (downloadListener != null) {
            downloadListener.onError(this.message);
        }
    }
}
