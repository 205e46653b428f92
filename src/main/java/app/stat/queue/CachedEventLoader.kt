/*
 * Fills the shared event queue from stored weekly events once the device is reported ready, then
 * starts the worker thread.
 */
package app.stat.queue

import app.stat.device.DeviceReadyListener
import app.stat.query.StatEventQuery
import com.zalnevan.statistic.event.JBStatisticEvent
import java.util.Calendar

internal class CachedEventLoader : DeviceReadyListener {

    /**
     * A false ready does nothing. The lock on the queue object is the same monitor used by
     * EventQueue's synchronized methods, so loading cannot interleave with enqueue or startWorker.
     */
    override fun onDeviceReady(ready: Boolean) {
        if (ready) {
            val queue = StatQueueHolder.QUEUE
            synchronized(queue) {
                // load stored events when the queue is empty
                val queued = queue.pending
                if (queued.isEmpty()) {
                    val calendar: Calendar = Calendar.getInstance()
                    val list: List<JBStatisticEvent>? = StatEventQuery.queryWeeklyEvents(calendar)
                    if (!list.isNullOrEmpty()) {
                        for (value in list) {
                            val queuedEvent = EventQueue.QueuedEvent(value)
                            queued.put(queuedEvent)
                        }
                    }
                }
            }
            queue.startWorker()
        }
    }

}
