package app.calendar

/**
 * 公历 / 农历
 */
enum class CalendarType {
    /**
     * 公历, the Gregorian calendar. LUNAR is 农历.
     */
    SOLAR,
    LUNAR
}
