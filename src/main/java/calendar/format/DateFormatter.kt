package calendar.format

import android.util.SparseArray

/**
 * convert date to string.
 */
internal object DateFormatter {

    private val cache = SparseArray<HashMap<String, Int>>()

    fun format(year: Int, month: Int, day: Int): String {
        // Fields are zero-padded, so 2024, 3, 5 gives "20240305" and strings of the same width
        // sort by date.
        return "%04d%02d%02d".format(year, month, day)
    }
}
