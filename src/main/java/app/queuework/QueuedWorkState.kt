/*
 * Holds, for QueuedWorkFlusher, whether the lookup ran and the queue it found.
 */
package app.queuework

import java.util.concurrent.ConcurrentLinkedQueue

object QueuedWorkState {
    var initialized = false

    var pendingWorkFinishers: ConcurrentLinkedQueue<Runnable>? = null
}
