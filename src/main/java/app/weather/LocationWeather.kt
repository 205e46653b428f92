package app.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields are filled by deserialization through the SerializedName names; lat and lon are set
 * afterwards by the loader to record where the weather was fetched.
 */
class LocationWeather : Serializable {
    @SerializedName("city")
    var cityInfo: CityInfo? = null
        private set

    @SerializedName("weather")
    var weather: Weather? = null
        private set

    @SerializedName("url")
    var weatherUrl: String? = null
        private set

    var lat: String? = null
    var lon: String? = null

    // Temperature range as "night~day℃"
    fun getWeatherText(): String? {
        // With no weather the text is null rather than an empty range.
        val weather = weather ?: return null
        // For tempNight "12" and tempDay "20" this gives "12~20℃"; a null value prints as "null".
        return "${weather.tempNight}~${weather.tempDay}℃"
    }

    /**
     * Both coordinates must be present before the cache distance check can run.
     */
    fun hasLatLon(): Boolean {
        return lat != null && lon != null
    }

    class Weather : Serializable {
        @SerializedName("condition")
        private var condition: String? = null
        @SerializedName("condition_id")
        var conditionId: String? = null
            private set
        @SerializedName("time")
        private var time: Long = 0
        @SerializedName("temp_day")
        var tempDay: String? = null
            private set
        @SerializedName("temp_night")
        var tempNight: String? = null
            private set
    }

    class CityInfo : Serializable {
        @SerializedName("name")
        var cityName: String? = null
            private set
    }

}
