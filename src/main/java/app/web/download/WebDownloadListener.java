/*
 * Handles file downloads started from the WebView screen by handing them to the system
 * DownloadManager. It first scans the existing download queue so the same url is not enqueued
 * twice, and in that case it only shows a toast. Otherwise it builds a request that saves to the
 * public Downloads folder and shows a "start download" toast. When the url is empty or any step
 * throws, it falls back to opening the url with an ACTION_VIEW intent.
 */
package app.web.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.zalnevan.calendar.R;
import com.zalnevan.calendar.module.web.WebViewActivity;

import app.common.AppContext;
import app.resource.ResourceUtils;
import app.rx.Helpers;
import app.rx.IntentUtils;
import app.rx.ToastUtils;

public final class WebDownloadListener implements DownloadListener {

    public final WebViewActivity activity;

    public WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        WebViewActivity host = activity;
        // This flag decides which path runs at the end: it becomes true once a non-empty url is
        // seen, and any exception sets it back to false so the intent fallback runs instead.
        boolean downloadStarted = false;
        if (!(url == null || url.length() == 0)) {
            downloadStarted = true;
            try {
                DownloadManager downloadManager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
                // check whether this url is already queued
                boolean downloading = false;
                // Scans every queued download for an exact url match; a match whose status is not
                // STATUS_FAILED counts as already queued, so the same file is not enqueued twice.
                if (downloadManager != null && !(url == null || url.length() == 0)) {
                    // A query with no filter returns every download the system knows about. Rows
                    // are then read through their columns named uri and status.
                    Cursor cursor = downloadManager.query(new DownloadManager.Query());
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String queuedUri = cursor.getString(cursor.getColumnIndex("uri"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            if (url.equals(queuedUri)) {
                                if (status != DownloadManager.STATUS_FAILED) {
                                    downloading = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The cursor is closed whether or not the loop broke early.
                    Helpers.closeQuietly(cursor);
                }
                // downloading...
                if (downloading) {
                    // Nothing new is enqueued, so the "start download" toast does not follow.
                    ToastUtils.showToast("已加入下载队列", null, 2);
                    return;
                } else {
                    // start task download
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
                    // file name
                    String fileName = null;
                    if (url == null || url.length() == 0) {
                        fileName = String.valueOf(System.currentTimeMillis());
                    } else {
                        try {
                            fileName = url.substring(url.lastIndexOf("/") + 1);
                        } catch (Exception exception) {
                            fileName = String.valueOf(System.currentTimeMillis());
                        }
                    }
                    downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    // scanning
                    downloadRequest.allowScanningByMediaScanner();
                    // A system notification stays visible while the file downloads and remains
                    // after it completes.
                    downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // mime type
                    if (url.endsWith(".apk")) {
                        downloadRequest.setMimeType("application/vnd.android.package-archive");
                    } else if (mimeType != null) {
                        downloadRequest.setMimeType(mimeType);
                    }
                    if (downloadManager != null) {
                        downloadManager.enqueue(downloadRequest);
                    }
                }
            } catch (Throwable e) {
                if (AppContext.debug) {
                    e.printStackTrace();
                }
                // Any failure in the queue check or the enqueue lands here, and the code then
                // falls through to the ACTION_VIEW path.
                downloadStarted = false;
            }
        }
        // download start result
        if (downloadStarted) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.web_txt_start_download), null, 2);
        } else {
            // browser jump
            if (url != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Failures while parsing or starting the intent are caught, so this callback
                    // never throws.
                    IntentUtils.startActivitySafely(host, intent);
                } catch (Throwable e) {
                    if(AppContext.debug) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
