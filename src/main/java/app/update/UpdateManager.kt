/*
 * Checks a server for a newer APK, tells the user, and downloads and opens it. checkUpdate blocks
 * overlapping checks and downloads and throttles automatic checks. It then posts a request through
 * the companion's lazily built Retrofit service, and the observer passes the result to
 * handleUpdateResponse on the main thread. That method compares the server's version code with the
 * installed one and records in Prefs whether an update exists, posting ProfileLoadedEvent when
 * that flag flips; it then shows UpdateDialogFragment. One loading toast in progressDialog is
 * reused for the checking message and for download progress. downloadTask is shared with
 * DownloadCallback, which clears it when a download ends.
 */
package app.update

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import app.click.DebouncedClickListener
import app.common.AppContext
import app.download.BaseObserver
import app.download.Cancelable
import app.download.DownloadUtils
import app.download.ServiceFactory
import app.eventbus.RxEventBus
import app.http.download.DownloadTask
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.resource.ResourceUtils
import app.rx.HashUtils
import app.rx.IntentUtils
import app.rx.ToastUtils
import app.rx.parseIntOrZero
import app.settings.CacheDirs
import app.settings.CacheType
import app.settings.Prefs
import com.dordenia.common.app.KiiBaseActivity
import com.zalnevan.calendar.R
import event.ProfileLoadedEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.abs
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import toast.loading.LoadingToastFragment

class UpdateManager(val mFragmentActivity: KiiBaseActivity<*>) {

    /**
     * The one loading toast shown at a time. It is cleared whenever it is dismissed, so
     * showDownloadProgress can update it in place.
     */
    private var progressDialog: LoadingToastFragment? = null

    /**
     * True from the start of the request until the observer's onNext or onHttpError, so only one
     * check runs at once.
     */
    private var checking = false

    /**
     * The running download; null or canceled means a new one may start. DownloadCallback sets it
     * back to null on completion or error.
     */
    var downloadTask: Cancelable? = null

    fun checkUpdate(manual: Boolean) {
        val downloadTask = this.downloadTask
        // A check is ignored, even a manual one, while another check is pending or a download has
        // not been canceled.
        if (checking || (downloadTask != null && !downloadTask.isCanceled)) {
            return
        }

        if (!manual) {
            // Because of abs, a last check time more than a day in the future also counts as a day
            // passed.
            val noOperateForOneDay = abs(System.currentTimeMillis()
                    - UpdateCheckState.lastCheckTime) > 24 * 60 * 60 * 1000
            // An automatic check runs only if no check was marked today or more than 86,400,000 ms
            // have passed since the last one.
            if (UpdateCheckState.checkedToday && !noOperateForOneDay) {
                return
            }

            // With the default 0, the duration equals the current epoch millis, far above the
            // limit, so users who never pressed "later" are not blocked.
            val doNotNotifyDuration = System.currentTimeMillis() -
                    Prefs.accessor.getLong("sp_app_click_update_later_time_key", 0)
            // 稍后提醒的间隔不应过短
            if (doNotNotifyDuration <= 5 * 24 * 60 * 60 * 1000) {
                return
            }
        }

        // A manual check replaces any existing loading toast with a "checking" one.
        if (manual) {
            val toast = progressDialog
            if (toast != null) {
                toast.dismissSafely()
                progressDialog = null
            }
            showLoadingToast(ResourceUtils.getString(R.string.update_checking))
        }

        val callback = object : BaseObserver<UpdateInfo>() {
            // On failure the stored update flag is reset as if the server had reported no update.
            // manual is passed as false so that the "no update" toast does not appear on top of
            // the error toast.
            override fun onHttpError(e: BaseHttpException, type: ExceptionType) {
                val progressDialog = progressDialog
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                    this@UpdateManager.progressDialog = null
                }

                // a failed request gets its own toast, not the "latest version" one
                if (manual) {
                    ToastUtils.showToastById(stringId = R.string.update_check_error)
                }
                handleUpdateResponse(null, false)
                this@UpdateManager.checking = false
            }

            override fun onNext(response: UpdateInfo) {
                val progressDialog = progressDialog
                if (progressDialog != null) {
                    progressDialog.dismissSafely()
                    this@UpdateManager.progressDialog = null
                }

                handleUpdateResponse(response, manual)
                this@UpdateManager.checking = false
            }
        }

        // Set before the request, so a second call made before the response arrives returns early.
        this.checking = true
        UpdateUtils.requestUpgrade(callback)
    }

    private fun handleUpdateResponse(response: UpdateInfo?, manual: Boolean) {
        // Only an enabled response that is flagged for update and has a non-empty url gets
        // compared. Anything else, null included, is treated as no update.
        if (response != null && response.isEnabled && response.isUpdateFlag && response.hasFileUrl) {
            // A missing or non-numeric version code parses to 0.
            val revision = response.versionCode.parseIntOrZero()
            var currentRevision = 0
            try {
                val pm = mFragmentActivity.packageManager
                val pi = pm?.getPackageInfo(mFragmentActivity.packageName, PackageManager.GET_CONFIGURATIONS)
                // From API 28, longVersionCode is read and truncated to Int for the comparison. If
                // the lookup throws, currentRevision stays 0, so any positive server code counts
                // as newer.
                currentRevision = if (Build.VERSION.SDK_INT >= 28) {
                    pi?.longVersionCode?.toInt() ?: 0
                } else {
                    @Suppress("DEPRECATION")
                    pi?.versionCode ?: 0
                }
            } catch (e: Throwable) {
                if (AppContext.debug) {
                    e.printStackTrace()
                }
            }

            // Example: server code 120 against installed 118 shows the dialog; a server code of
            // 118 or less clears the update flag.
            if (revision <= currentRevision) {
                val hasNewUpdateKey = "sp_app_has_new_update_key"
                // ProfileLoadedEvent is posted only when the stored flag changes from true to
                // false, not on every check.
                val hasNewUpdateOld = Prefs.accessor.getBoolean(hasNewUpdateKey, defValue = false)
                Prefs.accessor.putBoolean(hasNewUpdateKey, false)
                if (hasNewUpdateOld) {
                    RxEventBus.post(event = ProfileLoadedEvent())
                }

                if (manual) {
                    ToastUtils.showToastById(stringId = R.string.update_check_failed)
                }
                return
            } else {
                val hasNewUpdateKey = "sp_app_has_new_update_key"
                val hasNewUpdateOld = Prefs.accessor.getBoolean(hasNewUpdateKey, defValue = false)
                Prefs.accessor.putBoolean(hasNewUpdateKey, true)
                // Posted only when the flag changes from false to true.
                if (!hasNewUpdateOld) {
                    RxEventBus.post(event = ProfileLoadedEvent())
                }

                // 判断安装包是否已下载，若已下载则直接打开即可
                val file = getApkFile(response)
                // A file with the md5-based name counts as already downloaded only if its content
                // hash matches too. In that case the dialog's confirm button opens it instead of
                // downloading.
                val isDownloaded = if (file.exists() && file.isFile) {
                    HashUtils.fileMd5(file.absolutePath) == response.fileMd5
                } else {
                    false
                }

                if (isDownloaded) {
                    showUpdateDialog(response, downloaded = true, manual = manual)
                } else {
                    showUpdateDialog(response, downloaded = false, manual = manual)
                }
            }
        } else {
            val hasNewUpdateKey = "sp_app_has_new_update_key"
            val hasNewUpdateOld = Prefs.accessor.getBoolean(hasNewUpdateKey, defValue = false)
            Prefs.accessor.putBoolean(hasNewUpdateKey, false)
            if (hasNewUpdateOld) {
                RxEventBus.post(event = ProfileLoadedEvent())
            }

            if (manual) {
                ToastUtils.showToastById(stringId = R.string.update_check_failed)
            }
        }
    }

    /**
     * Builds the update dialog, which the user cannot cancel. "Later" records the time that
     * suppresses automatic checks. Confirm either opens the cached APK or starts a download,
     * unless a download is already running.
     */
    private fun showUpdateDialog(response: UpdateInfo, downloaded: Boolean, manual: Boolean) {
        val fragment = UpdateDialogFragment()
        fragment.mResponse = response
        fragment.downloaded = downloaded
        fragment.isCancelable = false
        fragment.dismissListener = LaterClickListener()
        fragment.confirmListener = object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                if (downloaded) {
                    IntentUtils.openFile(mFragmentActivity,getApkFile(response))
                } else {
                    val currentTask = this@UpdateManager.downloadTask
                    if (currentTask == null || currentTask.isCanceled) {
                        val callback = DownloadCallback(this@UpdateManager, response)
                        // The file is named by its md5, the same name getApkFile builds, so the
                        // next check can find it. Without an md5, the fixed fallback name is used.
                        val fileName = "${response.fileMd5 ?: "dragonfly_calendar"}.apk"
                        val task = DownloadTask(response.fileUrl, fileName, listener = callback,
                                storageDirType = CacheType.UPDATE)
                        this@UpdateManager.downloadTask = DownloadUtils.downloadFile(task)
                    }
                }
            }
        }

        val fragmentManager = mFragmentActivity.supportFragmentManager
        fragment.showSafely(fragmentManager,"update_tips")
    }

    /**
     * 下载进度: the loading toast shows the percentage while the APK downloads.
     */
    fun showDownloadProgress(percent: Int) {
        val message = mFragmentActivity.getString(R.string.update_downloading, percent)
        val toast = progressDialog
        // The first progress call creates the toast. Later calls only change its message, so the
        // toast is not shown again for each percentage.
        if (toast == null) {
            showLoadingToast(message)
        } else {
            toast.message = message
        }
    }

    /**
     * This overwrites progressDialog without dismissing the old toast, so each caller makes sure
     * none is showing first.
     */
    private fun showLoadingToast(message: String?) {
        val loadingToast = LoadingToastFragment()
        loadingToast.message = message
        loadingToast.setCancelable(true)
        loadingToast.showSafely(mFragmentActivity.supportFragmentManager, "loading_toast")
        progressDialog = loadingToast
    }

    /**
     * DownloadCallback calls this before it checks the finished file, so the toast closes whether
     * or not the install starts.
     */
    fun dismissDownloadProgress() {
        progressDialog?.dismissSafely()
        progressDialog = null
    }

    /**
     * Stores the click time that checkUpdate compares against the 5-day limit.
     */
    private class LaterClickListener : DebouncedClickListener() {

        override fun onDebouncedClick(v: View) {
            Prefs.accessor.putLong("sp_app_click_update_later_time_key", System.currentTimeMillis())
        }

    }

    /**
     * Must build the same name that the download task gets in showUpdateDialog, fallback included.
     */
    private fun getApkFile(info: UpdateInfo): File {
        return File(CacheDirs.getUpdateDir(mFragmentActivity),
                "${info.fileMd5 ?: "dragonfly_calendar"}.apk" )
    }

    /**
     * The companion is named UpdateUtils, so checkUpdate calls UpdateUtils.requestUpgrade.
     */
    companion object UpdateUtils {

        @Volatile
        private var mService: UpgradeService? = null

        fun requestUpgrade(observer: BaseObserver<UpdateInfo>) {
            // Double-checked lazy creation: the volatile field and the lock build the Retrofit
            // service once, even if two threads call this at the same time.
            val service = mService ?: synchronized(this) {
                mService ?: ServiceFactory.createService(UpgradeService::class.java)
                        .also { mService = it }
            }

            val params = LinkedHashMap<String, String>()
            params["product_id"] = "2"

            // The request runs on the IO scheduler, and the observer's callbacks run on the main
            // thread, where the toasts and the dialog are touched.
            service.requestUpgrade(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        /**
         * The params map is sent as form-encoded fields in a POST, and the response body is parsed
         * into UpdateInfo.
         */
        interface UpgradeService {

            @POST("https://update-server.example/api/apk/check-upgrade")
            @FormUrlEncoded
            fun requestUpgrade(@FieldMap params: Map<String, String>): Observable<UpdateInfo>
        }

    }

}
