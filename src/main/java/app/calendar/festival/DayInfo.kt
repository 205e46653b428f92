package app.calendar.festival

import android.graphics.Color

/**
 * Contains festival information for a calendar day.
 */
class DayInfo {
    /** The festival or special day text */
    var text: String = ""

    /** Text color based on festival type */
    var textColor: Int = Color.parseColor("#666666")

    /** Secondary text (shown when main text exists) */
    var subText: String = ""

    /** Secondary text color */
    var subTextColor: Int = Color.parseColor("#6E6037")

    /** Background color for this day cell (only set for secondary info) */
    var backgroundColor: Int = 0

    /** Type of the festival/special day; setting it also updates [textColor] */
    var type: Int = 0
        set(value) {
            // Assigning type overwrites textColor, so set any custom textColor after type.
            field = value
            // Color based on type
            this.textColor = when (value) {
                // Types used by addInfo are 1 canicule, 2 solar term, 3 festival and 4 plum rain.
                // Types 1 and 4 share one color, and unknown types fall back to the type-0 color.
                0 -> Color.parseColor("#666666")
                1 -> Color.parseColor("#E98430")
                2 -> Color.parseColor("#E64B3A")
                3 -> Color.parseColor("#24A34F")
                4 -> Color.parseColor("#E98430")
                else -> Color.parseColor("#666666")
            }
        }

    /** Priority of the main text (lower wins) */
    var priority: Int = 0

    /** Priority of the secondary text */
    var previousPriority: Int = 0

    /**
     * Check if this day has any festival text.
     */
    fun hasText(): Boolean = text.isNotEmpty()
}
