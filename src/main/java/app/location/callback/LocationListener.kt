/*
 * Receives the outcome of a LocationManager request or its timeout.
 */
package app.location.callback

import app.location.model.LocationInfo

interface LocationListener {
    fun onLocationReceived(location: LocationInfo)
    fun onLocationFailed()
}
