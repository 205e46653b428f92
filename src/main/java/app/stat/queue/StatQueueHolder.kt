/*
 * Holds the single EventQueue instance shared by the loader and the reporter.
 */
package app.stat.queue

internal object StatQueueHolder {

    @JvmField
    val QUEUE: EventQueue = EventQueue()

}
