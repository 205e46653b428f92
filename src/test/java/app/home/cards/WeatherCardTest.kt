/*
 * Tests the home weather card and WeatherLoader against the StandIn server. A simulated GPS
 * location leads to a forecast request, and the card must show the text worked out from
 * weather.json. When no location arrives before the timeout, the card shows a retry prompt, and a
 * tap then leads through a denied permission request to a settings dialog. Two more tests drive
 * WeatherLoader through Recorder to check the 1000 m reuse of cached weather and the five-minute
 * reuse of a stored location.
 */
package app.home.cards

import testing.freshPrefs
import testing.StandIn
import testing.launchHome
import testing.home
import testing.nextStarted
import testing.idle
import testing.waitFor
import testing.findAll
import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import app.location.model.LocationInfo
import app.settings.PaperDb
import app.settings.Prefs
import app.weather.LocationWeather
import app.weather.WeatherLoader
import com.google.gson.Gson
import com.zalnevan.calendar.home.main.widget.WeatherMainView
import com.zalnevan.calendar.module.web.WebViewActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WeatherCardTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own server, stopped in
     * tearDown.
     */
    private val server = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        freshPrefs()
        Prefs.remove("last_location_update_time") // no stored fix from an earlier run
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Collects the text of every TextView in traversal order, hidden ones included, so assertions
     * compare the whole list.
     */
    private fun texts(view: WeatherMainView) = findAll(view, TextView::class.java).map { it.text.toString() }

    private fun grantLocation() =
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** The stand-in's forecast text for a fix there: its nearest place in weather.json, today's entry of its repeating days. */
    private fun standInForecast(lat: Double, lon: Double): List<String> {
        // Picks the place with the smallest squared distance in degrees, which is enough to order
        // candidates; the !! throws if the places array is empty.
        val place = StandIn.data("weather.json").getAsJsonArray("places").map { it.asJsonObject }.minByOrNull {
            val dLat = it["lat"].asDouble - lat
            val dLon = it["lon"].asDouble - lon
            dLat * dLat + dLon * dLon
        }!!
        val days = place.getAsJsonArray("days")
        // Indexes days by today's epoch day modulo their count: with 7 days, epoch day 20000 picks
        // index 20000 % 7 = 1.
        val today = days[(LocalDate.now().toEpochDay() % days.size()).toInt()].asJsonObject
        // Night then day temperature with ℃, followed by the place name, in the order the card's
        // TextViews hold them.
        return listOf("${today["temp_night"].asString}~${today["temp_day"].asString}℃", place["name"].asString)
    }

    private fun place(lat: String, lon: String) = LocationInfo().apply { this.lat = lat; this.lon = lon }

    @Test
    fun deviceFixGivesTheForecastAndATapOpensTheWeatherPage() {
        grantLocation()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27
            longitude = 120.15
            time = System.currentTimeMillis()
        })
        val weather = home(launchHome()).weatherMainView
        idle(200) // the weather refresh runs 100 ms after the first load
        val expected = standInForecast(30.27, 120.15)
        // The forecast arrives asynchronously, so this waits for the place name before comparing
        // all texts.
        waitFor("the forecast") { expected[1] in texts(weather) }
        assertEquals(expected, texts(weather))
        // The form carries the simulated latitude as a string.
        assertEquals("30.27", server.server.lastForms["/api/weather/forecast"]!!["lat"])
        weather.performClick()
        assertEquals(WebViewActivity::class.java.name, nextStarted())
    }

    @Test
    fun noFixShowsRetryAndATapAsksForThePermissionThenOffersSettings() {
        grantLocation()
        val activity = launchHome()
        val weather = home(activity).weatherMainView
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        idle(200)
        assertTrue(device.locationUpdateListeners.isNotEmpty()) // waiting for a fix
        idle(11_000) // the location client gives up after its 10 s timeout
        assertTrue(device.locationUpdateListeners.isEmpty())
        assertEquals(0, server.requests("/api/weather/forecast"))
        // Without a location no forecast is requested, and the card shows a placeholder and a
        // refresh prompt.
        assertEquals(listOf("--", "点击刷新"), texts(weather))

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        weather.performClick()
        idle()
        // The permission result is delivered by hand with every permission denied, since the
        // request itself gets no answer here.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // A denial must leave the dialog fragment tagged permission_go_setting.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("permission_go_setting"))
    }

    @Test
    fun cachedWeatherIsReusedWithin1000Metres() {
        val results = mutableListOf<String>()
        val loader = WeatherLoader(Recorder(results))
        PaperDb.put("location_weather_cache_key", Gson().fromJson("""{"weather":{"temp_day":"20"}}""",
            LocationWeather::class.java).apply { lat = "30.0"; lon = "120.0" })
        loader.loadFromCache(place("30.005", "120.0")) // about 560 m away
        loader.loadFromCache(place("30.015", "120.0")) // about 1670 m away
        // One degree of latitude is about 111 km, so 0.005° (about 560 m) is inside the 1000 m
        // limit and 0.015° (about 1670 m) is outside it.
        assertEquals(listOf("loaded", "failed"), results)
    }

    @Test
    fun storedLocationIsReusedForFiveMinutesOnly() {
        val results = mutableListOf<String>()
        PaperDb.put("last_location_storage_key", place("31.0", "121.0"))
        // Four minutes old, inside the five-minute window, so the stored place is used without a
        // new location.
        Prefs.putLong("last_location_update_time", System.currentTimeMillis() - 4 * 60_000)
        WeatherLoader(Recorder(results)).requestLocation()
        waitFor("the forecast") { results.isNotEmpty() }
        assertEquals("31.0", server.server.lastForms["/api/weather/forecast"]!!["lat"])

        // older: a new fix is needed, and without the location permission there is none
        Prefs.putLong("last_location_update_time", System.currentTimeMillis() - 6 * 60_000)
        WeatherLoader(Recorder(results)).requestLocation()
        waitFor("the failure") { results.size == 2 }
        // results still holds the first call's loaded entry; no permission was granted in this
        // test, so the second call reports failed.
        assertEquals(listOf("loaded", "failed"), results)
    }

    /**
     * Records each callback as a word so tests can assert the order of outcomes.
     */
    private class Recorder(val results: MutableList<String>) : WeatherLoader.WeatherListener {
        override fun onLocationFailed() {
            results += "failed"
        }

        override fun onWeatherLoaded(location: LocationInfo, weather: LocationWeather) {
            results += "loaded"
        }
    }
}
