/*
 * Gson reads the status field into reportStatus, which defaults to 0.
 */
package com.zalnevan.statistic.http.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReportStatEventResult : Serializable {

    @SerializedName("status")
    var reportStatus: Int = 0
}
