/*
 * Retrofit endpoint that POSTs for all remote switches and emits the reply as a JSONObject.
 */
package app.config.switches

import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.POST

/**
 * 远程功能开关：data 里每个开关是 0/1，定位权限间隔是秒数
 */
interface SwitchApi {

    @POST("/api/config/switches")
    fun fetchAll(): Observable<JSONObject>
}
