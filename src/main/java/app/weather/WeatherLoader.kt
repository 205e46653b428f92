/*
 * Gets weather for the current location and reports it to a WeatherListener. requestLocation uses
 * a recently stored location or starts LocationManager. requestWeather then posts the location
 * fields to the forecast API on an IO thread and handles the result on the main thread. Success
 * stores the response, tagged with its coordinates, in PaperDb. HTTP errors and location failure
 * go through loadFromCache, which reuses that stored weather only near the current fix.
 */
package app.weather

import app.location.LocationManager
import app.location.model.LocationInfo
import app.download.BaseObserver
import app.download.ServiceFactory
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.rx.parseDoubleOrDefault
import app.settings.PaperDb
import app.settings.Prefs
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import kotlin.math.abs

class WeatherLoader(private val listener: WeatherListener) {

    /**
     * Set by requestLocation and cleared by loadFromCache and onSuccess. While it is set,
     * requestLocation returns at once, but requestWeather does not check it.
     */
    private var requesting = false

    fun loadFromCache(location: LocationInfo?) {
        requesting = false
        if (location == null) {
            listener.onLocationFailed()
            return
        }
        // No stored weather means failure is reported, even when the location is good.
        val weather: LocationWeather? = PaperDb.getOrDelete("location_weather_cache_key", null)
        if (weather == null) {
            listener.onLocationFailed()
            return
        }
        // The cached weather is only reused within 1000 m of where it was fetched
        var available = false
        // If location.isValid() is false or the stored weather lacks lat or lon, available stays
        // false and failure is reported.
        if (location.isValid() && weather.hasLatLon()) {
            val locationLatLng = location.lat.parseDoubleOrDefault() to location.lon.parseDoubleOrDefault()
            val cacheLatlng = weather.lat.parseDoubleOrDefault() to weather.lon.parseDoubleOrDefault()
            val distance = CoordinateConverter.calculateLineDistance(
                DPoint(locationLatLng.first, locationLatLng.second),
                DPoint(cacheLatlng.first, cacheLatlng.second)
            )
            // Example: stored at lat 30.000 and fixed at lat 30.005 on the same lon is about 556 m
            // apart, so the cache is used. At 30.010 it is about 1112 m, so failure is reported.
            available = distance <= 1000
        }
        if (available) {
            listener.onWeatherLoaded(location, weather)
        } else {
            listener.onLocationFailed()
        }
    }

    fun requestLocation() {
        if (requesting) {
            return
        }
        requesting = true
        // Example: a stored time 200 000 ms before now is within 300 000, so the stored location
        // is read. At 400 000 ms it is too old and locating starts. abs also measures a future
        // timestamp by its distance from now.
        val lastUpdateTime = Prefs.accessor.getLong("last_location_update_time", 0L)
        // A stored location older than five minutes is not used
        val updatedLongTimeMills = abs(System.currentTimeMillis() - lastUpdateTime) > 300_000
        val cacheLocation: LocationInfo? = if (!updatedLongTimeMills) {
            PaperDb.getOrDelete("last_location_storage_key", null)
        } else {
            null
        }
        if (cacheLocation == null) {
            LocationManager.apply {
                // Each locating start registers a new callback. Its result arrives as
                // requestWeather or loadFromCache(null).
                addLocationListener(WeatherLoadCallback(this@WeatherLoader))
                startLocating()
            }
            return
        }
        requestWeather(cacheLocation)
    }

    /**
     * Null location fields are sent as empty strings. The response goes to a new WeatherCallback
     * bound to this location.
     */
    fun requestWeather(location: LocationInfo) {
        WeatherCallback(location).apply {
            getWeatherApi().fetchForecast(
                mutableMapOf<String, String>().also {
                    it["lon"] = location.lon ?: ""
                    it["lat"] = location.lat ?: ""
                    it["province"] = location.province ?: ""
                    it["municipality"] = location.municipality ?: ""
                    it["district"] = location.district ?: ""
                    it["street"] = location.street ?: ""
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this)
        }
    }

    /**
     * An inner class, so it can reach the owning loader's requesting flag, listener and
     * loadFromCache.
     */
    inner class WeatherCallback(private val locationInfo: LocationInfo) : BaseObserver<LocationWeather>() {

        /**
         * Falls back to stored weather, used only if it was fetched within 1000 m of this
         * location.
         */
        override fun onHttpError(e: BaseHttpException, type: ExceptionType) {
            loadFromCache(locationInfo)
        }

        override fun onSuccess(data: LocationWeather) {
            val weather = data
            // Tagging the response with the request's coordinates is what lets a later
            // loadFromCache measure distance against it.
            weather.lat = locationInfo.lat
            weather.lon = locationInfo.lon
            PaperDb.put("location_weather_cache_key", weather)
            requesting = false
            listener.onWeatherLoaded(locationInfo, weather)
        }
    }


    interface WeatherListener {

        fun onLocationFailed()

        fun onWeatherLoaded(location: LocationInfo, weather: LocationWeather)

    }

    companion object {
        @Volatile
        private var weatherApi: WeatherApi? = null

        /**
         * Double-checked lazy creation: the volatile read skips locking once the service is set,
         * and the second check under the lock keeps a single instance when threads race.
         */
        private fun getWeatherApi(): WeatherApi =
            weatherApi ?: synchronized(this) {
                weatherApi ?: ServiceFactory.createService(WeatherApi::class.java).also {
                    weatherApi = it
                }
            }

        private interface WeatherApi {

            @FormUrlEncoded
            @POST("/api/weather/forecast")
            fun fetchForecast(@FieldMap params: Map<String, String>): Observable<LocationWeather>

        }

    }

}
