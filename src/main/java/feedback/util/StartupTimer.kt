/*
 * Records epoch milliseconds when this object first initializes; the field is mutable and exposed
 * to Java.
 */
package feedback.util

/**
 * 记录类加载时的时间戳
 *
 */
object StartupTimer {
    @JvmField
    var startTime = System.currentTimeMillis()
}
