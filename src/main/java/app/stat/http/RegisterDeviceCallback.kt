/*
 * Turns the device registration response into one boolean for the optional listener. A non-empty
 * deviceId is saved under the key that StatDeviceManager.deviceId reads, and true is reported. An
 * empty or null id, or an HTTP error, reports false.
 */
package app.stat.http

import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.log.Logger
import app.stat.device.DeviceReadyListener
import app.settings.Prefs
import com.zalnevan.statistic.http.objects.RegisterDeviceResult

class RegisterDeviceCallback(private val listener: DeviceReadyListener?) : BaseObserver<RegisterDeviceResult>() {

    override fun onHttpError(exception: BaseHttpException, exceptionType: ExceptionType) {
        Logger.errorTagged("JBStatHttpManager", "registerStatDevice failure: ${exception.code}, ${exception.msg}")
        listener?.onDeviceReady(false)
    }

    override fun onSuccess(response: RegisterDeviceResult) {
        var ready = false
        Logger.errorTagged("JBStatHttpManager", "registerStatDevice success: ${response.deviceId}")
        // An empty id is never stored, so the next registerDevice call sends another request.
        if (!response.deviceId.isNullOrEmpty()) {
            ready = true
            Prefs.defaultStore().prefs.putString("sp_jb_device_id_key", response.deviceId)
        }
        listener?.onDeviceReady(ready)
    }
}
