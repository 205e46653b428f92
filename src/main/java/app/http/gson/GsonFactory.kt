package app.http.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dordenia.common.http.gson.DoubleGsonAdapter
import com.dordenia.common.http.gson.FloatGsonAdapter
import com.dordenia.common.http.gson.IntegerGsonAdapter
import com.dordenia.common.http.gson.LongGsonAdapter

object GsonFactory {

    /**
     * 注册 Int/Long/Float/Double 的适配器,并按 GsonBuilder.create() 的流程构建 Gson
     */
    fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()
        // Registered adapters take precedence over Gson's own number adapters.
        gsonBuilder.registerTypeAdapter(Int::class.java, IntegerGsonAdapter())
        gsonBuilder.registerTypeAdapter(Long::class.java, LongGsonAdapter())
        gsonBuilder.registerTypeAdapter(Float::class.java, FloatGsonAdapter())
        gsonBuilder.registerTypeAdapter(Double::class.java, DoubleGsonAdapter())

        // All other settings keep the builder's defaults (no date styles, no extra flags).
        return gsonBuilder.create()
    }
}
