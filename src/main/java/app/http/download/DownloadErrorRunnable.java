package app.http.download;

import kotlin.jvm.internal.Intrinsics;

/**
 * Delivers an error message to the owner's listener.
 */
public final class DownloadErrorRunnable implements Runnable {
    public final CallbackPoster owner;
    public final String message;

    public DownloadErrorRunnable(CallbackPoster callbackPoster, String str) {
        this.owner = callbackPoster;
        // The message may be null; it is passed through unchecked.
        this.message = str;
    }

    @Override
    public final void run() {
        CallbackPoster callbackPoster = this.owner;
        String str = this.message;
        Intrinsics.checkNotNullParameter(callbackPoster, "this$0");
        // A null listener means the error is dropped without any notice.
        DownloadListener2 downloadListener = callbackPoster.listener;
        if (downloadListener != null) {
            downloadListener.onError(str);
        }
    }
}
