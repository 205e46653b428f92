package app.rx

/**
 * Shared state of the quick-tap counters on the about screen: when the run of taps started and
 * how many taps it has.
 */
object CounterState {
    @JvmField
    var startTime: Long = 0
    @JvmField
    var retryCount: Int = 0
}
