/*
 * Holds one person's name, gender, birth date and optional birth time, and derives from them a
 * Calendar, two date strings and a hashed storage key. The birth fields are private:
 * setBornCalendar and copy are the only ways to set them. The month is stored 1-based, while
 * Calendar months are 0-based.
 */
package profile

import app.calendar.CalendarUtils
import app.rx.HashUtils
import java.io.Serializable
import java.util.Calendar

class PersonalProfile : Serializable {
    var personalName: String? = null
    var personalGender: Int = 0

    private var bornYear: Int = 1985
    private var bornMonth: Int = 1
    private var bornDay: Int = 1
    /**
     * -1 in hour or minute means the birth time is unknown.
     */
    private var bornHour: Int = -1
    private var bornMinute: Int = -1
    var lunarBirthday: Boolean = false

    fun isComplete(): Boolean = !personalName.isNullOrEmpty() &&
        CalendarUtils.isInRange(calendar)

    val calendar: Calendar
        get() {
            val c = Calendar.getInstance()
            // The stored 1-based month is shifted for Calendar, e.g. bornMonth 3 becomes
            // Calendar.MARCH (value 2).
            c.set(bornYear, bornMonth - 1, bornDay)
            // Both parts must be valid to be used; e.g. hour 14 with minute -1 falls back to
            // 00:00.
            if (bornHour in 0..23 && bornMinute in 0..59) {
                c.set(Calendar.HOUR_OF_DAY, bornHour)
                c.set(Calendar.MINUTE, bornMinute)
            } else {
                c.set(Calendar.HOUR_OF_DAY, 0)
                c.set(Calendar.MINUTE, 0)
            }
            c.set(Calendar.MILLISECOND, 0)
            return c
        }

    fun setBornCalendar(bornCalendar: Calendar) {
        bornYear = bornCalendar.get(Calendar.YEAR)
        bornMonth = bornCalendar.get(Calendar.MONTH) + 1
        bornDay = bornCalendar.get(Calendar.DAY_OF_MONTH)
        // Calendar always yields an hour and minute in range, so after this call the time counts
        // as known.
        bornHour = bornCalendar.get(Calendar.HOUR_OF_DAY)
        bornMinute = bornCalendar.get(Calendar.MINUTE)
    }

    fun buildStorageKey(prefix: String): String {
        // Hour, minute and the lunar flag are left out, so profiles that differ only in these
        // share a key; a null name is written as "null".
        val raw = "${personalName}-${personalGender}-$bornYear-$bornMonth-$bornDay"
        return "$prefix-${HashUtils.stringMd5(raw)}"
    }

    /**
     * PersonalProfileStore.copyStored returns this new instance rather than the stored object.
     */
    fun copy(): PersonalProfile {
        val profile = PersonalProfile()
        profile.personalName = personalName
        profile.personalGender = personalGender
        profile.bornYear = bornYear
        profile.bornMonth = bornMonth
        profile.bornDay = bornDay
        profile.bornHour = bornHour
        profile.bornMinute = bornMinute
        profile.lunarBirthday = lunarBirthday
        return profile
    }

    fun formatChineseDate(): String {
        return String.format("%04d年%02d月%02d日", bornYear, bornMonth, bornDay)
    }

    fun formatIsoDate(): String {
        return String.format("%04d-%02d-%02d", bornYear, bornMonth, bornDay)
    }
}
