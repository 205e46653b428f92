package app.stat.device

import app.common.AppContext
import app.rx.DeviceUtils
import app.settings.Prefs
import app.stat.http.RegisterDeviceCallback
import app.stat.http.StatHttpApi
import io.reactivex.schedulers.Schedulers

object StatDeviceManager {

    private val prefs
        get() = Prefs.defaultStore().prefs

    /**
     * Listeners waiting for a device id; they are only notified and cleared by
     * DeviceReadyDispatcher.
     */
    val listeners = mutableListOf<DeviceReadyListener>()
    /**
     * True while a register request is in flight, so concurrent callers queue instead of sending
     * duplicates.
     */
    var registering = false

    val deviceId: String?
        get() = prefs.getString("sp_jb_device_id_key", null)

    /**
     * With a stored id the listener is called with true on the statistics thread; otherwise it is
     * queued and at most one request is started.
     */
    fun registerDevice(listener: DeviceReadyListener) {
        val deviceId = this.deviceId
        if (deviceId.isNullOrEmpty()) {
            listeners.add(listener)
            if (!registering) {
                registering = true
                StatHttpApi.ApiHolder.api.registerDevice(buildDeviceParams()).
                        subscribeOn(Schedulers.io()).
                        observeOn(Schedulers.single()).
                        subscribe(RegisterDeviceCallback(DeviceReadyDispatcher()))
            }
        } else {
            // listeners run on the statistics thread, where the stat database may be queried
            Schedulers.single().scheduleDirect { listener.onDeviceReady(true) }
        }
    }

    /**
     * 构建请求参数
     */
    private fun buildDeviceParams(): Map<String, String> {
        val deviceMap = HashMap<String, String>()
        val application = AppContext.application
        val sharedPreferences = Prefs.defaultStore().prefs
        // Missing values are sent as empty strings, so every key is always present in the form.
        deviceMap["imei"] = DeviceUtils.getImei(application.applicationContext) ?: ""
        deviceMap["oaid"] = sharedPreferences.getString("sp_jb_stat_oaid_key", null) ?: ""
        deviceMap["cid"] = DeviceUtils.getAndroidId(application.applicationContext) ?: ""
        return deviceMap
    }

}
