/*
 * Gson reads is_new into newDevice and device_id into deviceId; absent fields keep their defaults.
 */
package com.zalnevan.statistic.http.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegisterDeviceResult: Serializable {
    @SerializedName("is_new")
    var newDevice: Int = 0

    @SerializedName("device_id")
    var deviceId: String? = null

}
