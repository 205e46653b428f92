/*
 * Fetches server time and saves it in Prefs together with the local time it arrived. sync skips
 * the call while a request is in flight or when the last attempt was under 5 seconds ago. The
 * request runs on the io scheduler and results arrive on the main thread, where the callback
 * clears syncing.
 */
package app.time

import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.settings.Prefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

object TimeSync {

  private var lastSyncMillis = 0L

  private var syncing = false

  fun sync() {
    if (syncing) {
      return
    }
    /**
     * 避免频繁的网络访问 5秒内只进行一次同步网络时间
     */
    if (abs(System.currentTimeMillis() - lastSyncMillis) < (5 * 1000)) {
      return
    }
    syncing = true
    // The timestamp is recorded at the attempt rather than on success, so failed attempts are
    // throttled too.
    lastSyncMillis = System.currentTimeMillis()
    try {
      TimeApi.get().fetchServerTime(HashMap<String, String>())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(TimeSyncCallback())
    } catch (ignored: Throwable) {
      // A synchronous error while building or subscribing clears the flag, so later calls are not
      // blocked.
      syncing = false
    }
  }

  private class TimeSyncCallback : BaseObserver<ServerTimeResponse>() {
    override fun onSuccess(response: ServerTimeResponse) {
      syncing = false
      // A zero server_time, which is also the field's default, leaves the stored values unchanged.
      if (response.serverTime > 0) {
        Prefs.putLong("common_server_time_saved_in_local_key", response.getServerTimeMillis())
        Prefs.putLong("common_last_get_server_time_success_key", System.currentTimeMillis())
      }
    }

    override fun onHttpError(e: BaseHttpException, type: ExceptionType) {
      syncing = false
    }
  }

}
