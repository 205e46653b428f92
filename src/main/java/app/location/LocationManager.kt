/*
 * Runs one shared location request for many waiting listeners and tries providers in list order
 * until one returns a valid fix. Callers add listeners, each with its own 15 second timeout posted
 * on the main thread, and then call startLocating. Providers answer through onLocationResult,
 * which either dispatches the result or moves on to the next provider. Dispatch saves a valid fix
 * with its time, notifies every waiting listener, cancels all pending timeouts and empties the
 * set, so each listener hears at most one result.
 */
package app.location

import android.os.Handler
import android.os.Looper
import app.location.amap.AMapLocationProvider
import app.location.callback.LocationCallback
import app.location.callback.LocationListener
import app.location.callback.LocationProvider
import app.location.model.LocationInfo
import app.settings.PaperDb
import app.settings.Prefs

object LocationManager : LocationCallback {

    private var locating = false
    private val providers = mutableListOf<LocationProvider>()
    private var providerIndex = 0
    /**
     * Being a set, adding the same listener twice still notifies it once.
     */
    private val listeners = mutableSetOf<LocationListener>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        providers.add(AMapLocationProvider(this))
    }

    /**
     * One-shot: the listener hears the next result only, or fails after LOCATE_TIMEOUT.
     */
    @Synchronized
    fun addLocationListener(listener: LocationListener) {
        listeners.add(listener)
        // Adding a listener does not start a request, so startLocating must follow.
        handler.postDelayed(CancelLocationTask(this, listener), LOCATE_TIMEOUT)
    }

    /**
     * Starts the first provider; every listener waiting then shares its result.
     */
    @Synchronized
    fun startLocating() {
        locating = true
        providerIndex = 0
        providers[providerIndex].startLocating()
    }

    @Synchronized
    override fun onLocationResult(location: LocationInfo?) {
        if (isValidLocation(location)) {
            dispatchLocation(location)
        } else {
            // With only the one provider added in init, index 1 is out of range, so the first
            // invalid result fails every listener.
            val nextProvider = nextProvider()
            if (nextProvider == null) {
                dispatchLocation(LocationInfo().apply {
                    code = 1
                })
            } else {
                nextProvider.startLocating()
            }
        }
    }

    private fun isValidLocation(location: LocationInfo?): Boolean {
        return location?.isValid() == true
    }

    private fun dispatchLocation(location: LocationInfo?) {
        // Passing null clears every pending CancelLocationTask, since all listeners are answered
        // here.
        handler.removeCallbacksAndMessages(null)
        locating = false
        if (isValidLocation(location)) {
            location?.apply {
                PaperDb.put("last_location_storage_key", location)
                Prefs.accessor.put("last_location_update_time", System.currentTimeMillis())
            }
            listeners.forEach {
                location?.let(it::onLocationReceived)
            }
        } else {
            listeners.forEach {
                it.onLocationFailed()
            }
        }
        listeners.clear()
    }

    private fun nextProvider(): LocationProvider? {
        val nextIndex = providerIndex + 1
        return if (nextIndex >= 0 && nextIndex < providers.size) {
            providerIndex = nextIndex
            providers[nextIndex]
        } else null
    }

    private const val LOCATE_TIMEOUT = 15_000L

    class CancelLocationTask(
        private val service: LocationManager,
        private val listener: LocationListener?
    ) : Runnable {
        override fun run() {
            // This acts only if dispatch has not already removed the listener, and the request
            // itself keeps running.
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener)
                listener.onLocationFailed()
            }
        }
    }

}
