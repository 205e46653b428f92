package app.rx

/**
 * Shared state of the quick-tap counters on the about screen: when the last tap came and how
 * many taps the run has.
 */
object CounterState {
    /**
     * Plain static fields without locking. Every counter shares the same run.
     */
    @JvmField
    var lastTapTime: Long = 0
    @JvmField
    var tapCount: Int = 0
}
