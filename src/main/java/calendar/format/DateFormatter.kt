package calendar.format

import android.util.SparseArray
import app.common.AppContext
import com.dordenia.database.internal.AppDatabase
import java.util.Calendar

/**
 * convert date to string.
 */
internal object DateFormatter {

    /**
     * Work/rest status by year, each keyed by "yyyyMMdd"; cleared when the holiday table changes.
     */
    val cache = SparseArray<HashMap<String, Int>>()

    fun format(year: Int, month: Int, day: Int): String {
        // Fields are zero-padded, so 2024, 3, 5 gives "20240305" and strings of the same width
        // sort by date.
        return "%04d%02d%02d".format(year, month, day)
    }

    /**
     * 1 for a rest day (休), 0 for a work day (班), null for an ordinary day. The holiday table
     * stores the opposite (work 1, rest 0), so the status is turned round here for the day cells.
     */
    fun getWorkAndRestStatus(calendar: Calendar): Int? {
        val year = calendar.get(Calendar.YEAR)
        val statusOfYear = synchronized(cache) {
            cache.get(year) ?: loadYear(year).also { cache.put(year, it) }
        }
        val status = statusOfYear[format(year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))]
        return status?.let { if (it == 1) 0 else 1 }
    }

    private fun loadYear(year: Int): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        try {
            for (holiday in AppDatabase.getInstance().holidayDao.queryByYear(year)) {
                map[format(holiday.year, holiday.month, holiday.date)] = holiday.status
            }
        } catch (t: Throwable) {
            if (AppContext.debug) t.printStackTrace()
        }
        return map
    }
}
