/*
 * Gson-mapped, Serializable model of the fortune reply, holding per-day trend scores and detailed
 * fortunes for today and tomorrow. Each class has a no-argument constructor, so a field missing
 * from the JSON keeps its initializer: null for strings and lists, and 0 for scores and times.
 */
package app.ui.fragment.fortune.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

class FortuneResponse : Serializable {

    @SerializedName("days")
    val dailyScore: List<DailyScore>? = null

    @SerializedName("today")
    val todayFortune: DayFortune? = null

    @SerializedName("tomorrow")
    val tomorrowFortune: DayFortune? = null

    class DayFortune : Serializable {

        @SerializedName("presummary")
        val fortuneDesc: String? = null

        @SerializedName("career")
        val scoreCareer: Int = 0

        @SerializedName("health")
        val scoreHealth: Int = 0

        @SerializedName("love")
        val scoreLove: Int = 0

        @SerializedName("money")
        val scoreWealth: Int = 0

        @SerializedName("astro")
        private val horoscope: String? = null

        @SerializedName("color")
        val luckyColor: String? = null

        @SerializedName("number")
        val luckyNumber: String? = null

        @SerializedName("lucky_item")
        val luckyObject: String? = null

        @SerializedName("lucky_week_day")
        val luckyDay: String? = null

        @SerializedName("lucky_level")
        val totalLevel: String? = null

        @SerializedName("score")
        val totalScore: Int = 0

        @SerializedName("day")
        private val time: Long = 0
    }

    class DailyScore : Serializable {
        @SerializedName("score")
        val score: Int = 0

        @SerializedName("day")
        private val time: Long = 0

        /**
         * The server sends time in seconds, so it is multiplied by 1000. Example: 1700000000
         * becomes 1700000000000 ms. Each access returns a new Calendar in the default time zone.
         */
        val date: Calendar
            get() {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = time * 1000
                return calendar
            }
    }

}
