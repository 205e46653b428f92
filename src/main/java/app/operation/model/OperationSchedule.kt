/*
 * An Operation with extra start and end Long values read from JSON.
 */
package app.operation.model

import com.google.gson.annotations.SerializedName

class OperationSchedule : Operation() {

    @SerializedName("start")
    private var start: Long = 0L

    @SerializedName("end")
    private var end: Long = 0L

}
