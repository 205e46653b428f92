/*
 * Holds the downloaded file and, when run, hands it to onComplete on the CallbackPoster's listener
 * if one is set. Both the poster and the file are null-checked first, throwing before any
 * callback.
 */
package app.http.download;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadSuccessRunnable implements Runnable {
    public final CallbackPoster owner;
    public final File downloadFile;

    public DownloadSuccessRunnable(CallbackPoster callbackPoster, File file) {
        this.owner = callbackPoster;
        this.downloadFile = file;
    }

    @Override
    public final void run() {
        CallbackPoster callbackPoster = this.owner;
        File file = this.downloadFile;
        Intrinsics.checkNotNullParameter(callbackPoster, "this$0");
        Intrinsics.checkNotNullParameter(file, "$downloadFile");
        DownloadListener downloadListener = callbackPoster.listener;
        if (downloadListener != null) {
            downloadListener.onComplete(file);
        }
    }
}
