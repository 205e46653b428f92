/*
 * Shows a compact weather entry with an icon, a place name and a weather text, fed by a
 * WeatherLoader that reports back through the listener callbacks implemented here. A click opens
 * the stored detail URL in a web page, or starts a location refresh when no URL is stored. That
 * refresh first goes through a location-permission request when the host is a FragmentActivity.
 * Permission results arrive in onPermissionComplete, which requests the location only if location
 * permissions are actually granted. The callbacks end in updateViews, which fills the views from a
 * location and weather pair or resets them to the tap-to-refresh state.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.zalnevan.calendar.R
import com.zalnevan.calendar.module.web.WebViewActivity
import app.ui.binding.IconTextBinding
import app.location.model.LocationInfo
import app.weather.LocationWeather
import app.weather.WeatherLoader
import app.permission.PermissionRequester
import app.common.AppContext
import app.permission2.Permissions
import app.rx.parseIntOrDefault
import app.rx.ToastUtils
import app.click.DebouncedClickListener

class WeatherMainView : LinearLayout, WeatherLoader.WeatherListener, PermissionRequester.PermissionCallback {
    private val binding: IconTextBinding
    /**
     * Created with this view as its listener, so load results arrive through onWeatherLoaded and
     * onLocationFailed.
     */
    private val weatherLoader: WeatherLoader = WeatherLoader(this)
    /**
     * Stays null when the host is not a FragmentActivity or construction failed; refreshLocation
     * then skips the permission step.
     */
    private var permissionRequester: PermissionRequester? = null

    /**
     * 点击weather入口进入天气详情地址
     */
    private var webUrl: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.home_card_weather, this)
        binding = IconTextBinding.bind(this)

        // 主角容器
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The permission flow is only available when hosted by a FragmentActivity whose launcher
        // can still be registered (before STARTED); otherwise refreshLocation goes straight to
        // the location request.
        if (context is FragmentActivity) {
            permissionRequester = runCatching { PermissionRequester(context) }.getOrNull()
            permissionRequester?.callback = this
        }
        // Starts in the empty state, so the refresh prompt shows until the first load.
        updateViews(null, null)
        setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // An empty URL sends the click to a location refresh with a permission check;
                // otherwise the current title text is passed as the page title.
                if (this@WeatherMainView.webUrl.isNullOrEmpty()) {
                    refreshLocation(true)
                } else {
                    WebViewActivity.start(
                        context, binding.titleText.text?.toString(),
                        this@WeatherMainView.webUrl
                    )
                }
            }
        })
    }

    override fun onLocationFailed() {
        this.updateViews(null, null)
    }

    override fun onWeatherLoaded(locationInfo: LocationInfo, weather: LocationWeather) {
        this.updateViews(locationInfo, weather)
    }

    override fun onPermissionComplete() {
        // A host that is not an activity, or permissions still missing after the request, both
        // fall through to the failure toast.
        if (this.getContext() is FragmentActivity) {
            val activity: FragmentActivity = getContext() as FragmentActivity
            if (Permissions.hasPermissions(
                    activity,
                    Permissions.LOCATION_PERMISSIONS
                )
            ) {
                weatherLoader.requestLocation()
                return
            }
        }
        ToastUtils.showToast("获取定位权限失败，请重试")
    }

    fun updateViews(locationInfo: LocationInfo?, weather: LocationWeather?) {
        if (locationInfo != null && weather != null) {
            val builder = StringBuilder()
            // Maps the numeric condition to an icon-name suffix; e.g. conditionId "7" gives
            // moderate_rain. Any value without a case, including the -1 default, gives null, so
            // the name becomes weather_icon_white_null.
            when (weather.weather?.conditionId.parseIntOrDefault(-1)) {
                0 -> builder.append("sunny")
                1 -> builder.append("cloudy")
                2 -> builder.append("overcast")
                3 -> builder.append("foggy")
                4 -> builder.append("sand_dust")
                5 -> builder.append("haze")
                6 -> builder.append("light_rain")
                7 -> builder.append("moderate_rain")
                8 -> builder.append("heavy_rain")
                9 -> builder.append("storm_rain")
                10 -> builder.append("hail")
                11 -> builder.append("sleet")
                12 -> builder.append("light_snow")
                13 -> builder.append("moderate_snow")
                14 -> builder.append("heavy_snow")
                15 -> builder.append("wind")
                16 -> builder.append("thunder_shower")
                17 -> builder.append("freezing_rain")
                18 -> builder.append("shower")
                19 -> builder.append("snow_shower")
                20 -> builder.append("snow_storm")
                21 -> builder.append("floating_dust")
                22 -> builder.append("blowing_sand")
                else -> builder.append("null")
            }
            builder.insert(0, "weather_icon_white_")
            // The mipmap is looked up by name at run time; getIdentifier yields 0 when no resource
            // has that name, and a thrown exception is printed only in debug builds.
            val resId: Int? = try {
                val applicationContext = AppContext.application.applicationContext
                applicationContext.resources
                    ?.getIdentifier(
                        builder.toString(), "mipmap",
                        applicationContext.packageName
                    )
            } catch (ignored: Throwable) {
                if (AppContext.debug) {
                    ignored.printStackTrace()
                }
                null
            }
            // A failed lookup also ends up as resource id 0.
            binding.icon.setImageResource(resId ?: 0)
            binding.valueText.setText(weather.getWeatherText())
            var cityName = weather.cityInfo?.cityName
            // Falls back to the located district only when the weather has no city name; an empty
            // city name is kept and displays as --.
            if (cityName == null) cityName = locationInfo.district
            var displayText = "--"
            if (!cityName.isNullOrEmpty()) {
                // Names longer than six characters are cut to five plus an ellipsis, e.g. a
                // seven-character name shows its first five characters and "..."; a six-character
                // name is shown whole.
                if (cityName.length > 6) {
                    displayText = cityName.substring(0, 5) + "..."
                } else {
                    displayText = cityName
                }
            }
            binding.titleText.setText(displayText)
            // webUrl changes only here and in the reset branch; when coordinates or weather data
            // are missing, the URL from an earlier update stays in place.
            if (weather.hasLatLon() && weather.weather != null) {
                webUrl = weather.weatherUrl
            }
        } else {
            // The reset clears webUrl, so the next click runs a location refresh again.
            binding.icon.setImageResource(R.mipmap.img_location)
            binding.titleText.setText("点击刷新")
            binding.valueText.setText("--")
            webUrl = null
        }
    }

    fun refreshLocation(withPermissionCheck: Boolean) {
        // Without a permission requester the location is requested directly, even when a check was
        // asked for.
        if (withPermissionCheck && null != permissionRequester) {
            permissionRequester?.requestLocationPermission(false)
        } else {
            weatherLoader.requestLocation()
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
