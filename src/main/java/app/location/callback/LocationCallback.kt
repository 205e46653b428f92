/*
 * Receives a provider's result; LocationManager treats null or invalid as failure.
 */
package app.location.callback

import app.location.model.LocationInfo

interface LocationCallback {
    fun onLocationResult(location: LocationInfo?)
}
