package app.http.gson

import com.google.gson.DefaultDateTypeAdapter
import com.google.gson.Gson
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.`TypeAdapters$32`
import com.dordenia.common.http.gson.DoubleGsonAdapter
import com.dordenia.common.http.gson.FloatGsonAdapter
import com.dordenia.common.http.gson.IntegerGsonAdapter
import com.dordenia.common.http.gson.LongGsonAdapter
import e.d.b.e_2
import java.sql.Timestamp
import java.text.DateFormat
import java.util.Collections
import java.util.Date

object GsonFactory {

    /**
     * 注册 Int/Long/Float/Double 的适配器,并按 GsonBuilder.create() 的流程构建 Gson
     */
    fun createGson(): Gson {
        val gsonBuilder = e_2()
        // These adapters are registered before the factory list is built, so they appear in it.
        gsonBuilder.a(Int::class.java, IntegerGsonAdapter())
        gsonBuilder.a(Long::class.java, LongGsonAdapter())
        gsonBuilder.a(Float::class.java, FloatGsonAdapter())
        gsonBuilder.a(Double::class.java, DoubleGsonAdapter())

        // The extra 3 slots hold the date adapters added below.
        val factories: MutableList<TypeAdapterFactory> = ArrayList(
                gsonBuilder.e_4.size + gsonBuilder.f.size + 3
        )
        // Builder factories are reversed so the most recently registered takes precedence.
        factories.addAll(gsonBuilder.e_4)
        Collections.reverse(factories)

        // Hierarchy factories follow the exact-type ones, so exact matches win.
        val hierarchyFactories: MutableList<TypeAdapterFactory> = ArrayList(gsonBuilder.f)
        Collections.reverse(hierarchyFactories)
        factories.addAll(hierarchyFactories)

        val dateStyle: Int = gsonBuilder.g
        val timeStyle: Int = gsonBuilder.h
        // Date adapters are added only when both styles are set; if either is DEFAULT, Gson's own
        // date handling applies.
        if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            val dateTypeAdapter = DefaultDateTypeAdapter(
                    Date::class.java,
                    dateStyle,
                    timeStyle
            )
            val timestampTypeAdapter =
                    DefaultDateTypeAdapter(
                            Timestamp::class.java,
                            dateStyle,
                            timeStyle
                    )
            val sqlDateTypeAdapter =
                    DefaultDateTypeAdapter(
                            java.sql.Date::class.java,
                            dateStyle,
                            timeStyle
                    )

            factories.add(`TypeAdapters$32`(Date::class.java, dateTypeAdapter))
            factories.add(`TypeAdapters$32`(Timestamp::class.java, timestampTypeAdapter))
            factories.add(`TypeAdapters$32`(java.sql.Date::class.java, sqlDateTypeAdapter))
        }

        // Positional arguments must follow the Gson constructor order; the boolean flags are fixed
        // to false here instead of coming from the builder.
        return Gson(
                gsonBuilder.a, gsonBuilder.c,
                gsonBuilder.d_4, false, false,
                false, gsonBuilder.i, false,
                false, false, gsonBuilder.b, null,
                gsonBuilder.g, gsonBuilder.h,
                gsonBuilder.e_4, gsonBuilder.f, factories
        )
    }
}
