/*
 * Reads device and app facts: the package name, version name and code, Android ID, IMEI and
 * distribution channel. Each system lookup runs inside runCatching, so a failure gives "", 0 or
 * null instead of throwing. The channel is cached in a field after its first read.
 */
package app.rx

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import app.common.AppContext
import channel.reader.ChannelHelper

object DeviceUtils {

    /**
     * Returns the object itself, for callers that fetch it through an instance accessor.
     */
    val instance: DeviceUtils get() = this

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    @JvmStatic
    fun getVersionName(context: Context): String {
        return runCatching {
            // A failed lookup or a null versionName both end up as "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: ""
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        return runCatching {
            // The deprecated int version code is used; a failed lookup gives 0.
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }.getOrNull() ?: 0
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String? {
        return runCatching {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()
    }

    /**
     * Null without the phone permission or where the system no longer hands it out.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    @JvmStatic
    fun getImei(context: Context): String? {
        // A missing service gives null through the safe call. Thrown errors, such as a
        // SecurityException when the permission is absent, are caught and printed only in debug
        // builds.
        return runCatching {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.deviceId
        }.onFailure {
            if (AppContext.debug) it.printStackTrace()
        }.getOrNull()
    }

    // the installed APK does not change while the process runs, so it is read once
    @Volatile
    private var channel: String? = null

    /**
     * A null from ChannelHelper is cached as "", so a missing channel is not read again.
     */
    @JvmStatic
    fun getChannel(context: Context): String =
        channel ?: (ChannelHelper.readChannel(context) ?: "").also { channel = it }

}
