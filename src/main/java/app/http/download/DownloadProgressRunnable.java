/*
 * Captures a loaded/total byte pair and, when run, passes both to onProgress on the
 * CallbackPoster's listener, read at run time and skipped if null.
 */
package app.http.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressRunnable implements Runnable {
    public final CallbackPoster owner;
    /**
     * Bytes received so far, passed on unchanged; no relation to totalBytes is checked here.
     */
    public final long loadedBytes;
    public final long totalBytes;

    public DownloadProgressRunnable(CallbackPoster callbackPoster, long loadedBytes, long totalBytes) {
        this.owner = callbackPoster;
        this.loadedBytes = loadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        CallbackPoster callbackPoster = this.owner;
        Intrinsics.checkNotNullParameter(callbackPoster, "this$0");
        DownloadListener downloadListener = callbackPoster.listener;
        if (downloadListener != null) {
            downloadListener.onProgress(this.loadedBytes, this.totalBytes);
        }
    }
}
