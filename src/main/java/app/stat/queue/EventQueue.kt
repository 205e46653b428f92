/*
 * Queues statistic events and reports them to the HTTP API on a single background thread. enqueue
 * and startWorker are synchronized on the queue instance, and startWorker creates a new
 * QueueWorker only when none is alive. The worker blocks on the LinkedBlockingQueue, reports each
 * QueuedEvent and exits when it takes an event of the shutdown type. Reporting requires network,
 * an event still present in the database and a non-null name. A successful response with a body
 * then deletes the event from the database; otherwise the stored event is left in place.
 */
package app.stat.queue

import android.os.Process
import app.common.AppContext
import app.log.Logger
import app.rx.DeviceUtils
import app.rx.NetworkUtils
import app.settings.Prefs
import app.stat.device.StatDeviceManager
import app.stat.http.StatHttpApi
import app.stat.query.StatEventQuery
import com.zalnevan.statistic.data.JBStatisticDatabase
import com.zalnevan.statistic.event.JBStatisticEvent
import java.util.Calendar
import java.util.concurrent.LinkedBlockingQueue

internal class EventQueue {

    val pending: LinkedBlockingQueue<QueuedEvent> = LinkedBlockingQueue()

    private var worker: QueueWorker? = null

    class QueuedEvent(val statEvent: JBStatisticEvent) {

        fun report() {
            val context = AppContext.application.applicationContext
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            val event = statEvent

            // 只上报数据库中仍存在的事件
            val id = event._id
            // A null or empty id, or a lookup that throws, counts as missing, and the event is
            // dropped without any request.
            val isExists = !id.isNullOrEmpty() && try {
                JBStatisticDatabase.getInstance().eventDao().findById(id) != null
            } catch (ignored: Throwable) {
                false
            }
            if (!isExists) {
                return
            }

            val name = event.name ?: return
            // Integer division by 1000; for example, 12345678 becomes 12345.
            val time = event.time / 1000
            // execute blocks the worker thread until the response arrives; missing identifiers are
            // sent as empty strings.
            val response = StatHttpApi.ApiHolder.api
                .reportEvent(
                    hashMapOf(
                        "imei" to (DeviceUtils.instance.getImei(context) ?: ""),
                        "oaid" to (Prefs.accessor.instance.prefs.getString(
                            "sp_jb_stat_oaid_key", null
                        ) ?: ""),
                        "cid" to (DeviceUtils.instance.getAndroidId(context) ?: ""),
                        "device_id" to (StatDeviceManager.deviceId ?: ""),
                        "event" to name,
                        "event_time" to time.toString(),
                    )
                ).execute()

            Logger.d(
                tag = "JBStatHttpManager",
                msg = "reportStatEvent complete: result=${response.isSuccessful} ${statEvent.name}",

                )
            // A failed request or an empty body leaves the database untouched; a failing delete is
            // swallowed.
            if (response.isSuccessful && response.body() != null) {
                try {
                    val statsEventDao = JBStatisticDatabase.getInstance().eventDao()
                    statsEventDao.delete(statEvent)
                } catch (ignored: Throwable) {
                }
            }
        }

    }

    /**
     * When nothing is pending, the given event is not added and the weekly query result is loaded
     * instead. Otherwise only the given event is added, and a null event adds nothing.
     */
    @Synchronized
    fun enqueue(event: JBStatisticEvent?) {
        val queue = pending
        if (queue.isEmpty()) {
            val calendar = Calendar.getInstance()
            val list = StatEventQuery.queryWeeklyEvents(calendar)
            if (!list.isNullOrEmpty()) {
                for (value in list) {
                    queue.put(QueuedEvent(value))
                }
            }
        } else if (event != null) {
            queue.put(QueuedEvent(event))
        }
    }

    /**
     * If an earlier worker has exited, for example after a shutdown event, a new thread is started
     * on the same pending queue.
     */
    @Synchronized
    fun startWorker() {
        val current: QueueWorker? = worker
        if (current != null && current.isAlive) {
            return
        }

        val created = QueueWorker(pending)
        worker = created
        return created.start()
    }

    class QueueWorker(private val queue: LinkedBlockingQueue<QueuedEvent>) : Thread() {
        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            while (true) {
                try {
                    val queuedEvent = queue.take()
                    // type为-1的事件用于结束线程
                    if (queuedEvent.statEvent.type == JBStatisticEvent.EVENT_TYPE_SHUTDOWN) {
                        return
                    }

                    queuedEvent.report()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

}
