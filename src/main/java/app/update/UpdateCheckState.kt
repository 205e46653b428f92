/*
 * Process-wide state that checkUpdate reads to skip automatic checks within a day.
 */
package app.update

object UpdateCheckState {

    /**
     * 是否已检查过更新
     */
    var checkedToday: Boolean = false


    var lastCheckTime: Long = 0L
}
