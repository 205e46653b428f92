package app.home.network

import app.operation.OperationConfig
import f.a.d_2
import app.annotation.e_2
import app.annotation.o
import org.json.JSONObject

/**
 * Both calls send the parameter map under the annotations shown and return a typed response.
 */
interface CalendarApi {

    @e_2
    @o("/api/operations/all")
    fun fetchOperations(@k.i0.d_2 params: Map<String, String>): d_2<OperationConfig>

    @e_2
    @o("/api/calender/baseinfo")
    fun fetchBaseInfo(@k.i0.d_2 params: Map<String, String>): d_2<JSONObject>
}
