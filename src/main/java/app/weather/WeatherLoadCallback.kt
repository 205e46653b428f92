/*
 * Bridges location events to WeatherLoader: failure calls loadFromCache(null), which reports
 * failure, and a received location requests weather.
 */
package app.weather

import app.location.callback.LocationListener
import app.location.model.LocationInfo

class WeatherLoadCallback(private val loader: WeatherLoader) : LocationListener {

    override fun onLocationFailed() {
        loader.loadFromCache(null)
    }

    override fun onLocationReceived(location: LocationInfo) {
        loader.requestWeather(location)
    }
}
