/*
 * Adapts the AMap location client as a LocationProvider. The client and its options are built
 * once, and each startLocating call asks for a single fix.
 */
package app.location.amap

import app.common.AppContext
import app.location.callback.LocationCallback
import app.location.callback.LocationProvider
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class AMapLocationProvider(callback: LocationCallback) : LocationProvider(callback) {

    private val client: AMapLocationClient
    private val listener: AMapLocationListener

    init {
        val context = AppContext.application.applicationContext
        client = AMapLocationClient(context)
        listener = LocationChangeListener(this)
        // The client is set to one-shot, with no cached fix and a 10,000 ms HTTP timeout, which is
        // shorter than the manager's 15,000 ms listener timeout.
        val option = AMapLocationClientOption()
            .setOnceLocation(true)
            .setHttpTimeOut(10_000)
            .setLocationCacheEnable(false)
        client.setLocationOption(option)
        client.setLocationListener(listener)
    }

    override fun startLocating() {
        client.startLocation()
    }

}
