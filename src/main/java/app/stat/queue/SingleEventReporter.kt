/*
 * Once the device is ready, passes one event to the shared queue's enqueue and starts the worker.
 */
package app.stat.queue

import app.stat.device.DeviceReadyListener
import com.zalnevan.statistic.event.JBStatisticEvent

internal class SingleEventReporter(val statEvent: JBStatisticEvent?) : DeviceReadyListener {

    override fun onDeviceReady(ready: Boolean) {
        if (ready) {
            val queue = StatQueueHolder.QUEUE
            queue.enqueue(statEvent)
            queue.startWorker()
        }
    }

}
