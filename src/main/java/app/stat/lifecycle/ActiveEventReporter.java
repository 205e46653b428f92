/*
 * Builds an "active" statistics event and throttles it: at most 50 per calendar day and at most
 * one per 10 seconds. The daily count and the record time live in Prefs, and the last accepted
 * time is a static field in SeedHolder. An event that passes is stored in the local events
 * database. If the device has no id yet, the event goes to device registration; otherwise it is
 * put on the shared queue and the worker is started.
 */
package app.stat.lifecycle;

import app.settings.Prefs;
import app.stat.device.StatDeviceManager;
import app.stat.query.StatisticEventDao;
import app.stat.queue.SingleEventReporter;
import app.stat.queue.StatQueueHolder;
import app.stat.queue.EventQueue;
import app.stat.random.RandomHolder;
import app.stat.random.SeedHolder;

import com.zalnevan.statistic.data.JBStatisticDatabase;
import com.zalnevan.statistic.event.JBStatisticEvent;

import kotlin.Pair;

import java.util.Calendar;
import java.util.Objects;

/**
 * Active event reporter.
 */
@SuppressWarnings("all")
public final class ActiveEventReporter implements Runnable {

    /**
     * Shared instance; all state is in Prefs and SeedHolder, so instances keep no state of their
     * own.
     */
    public static final ActiveEventReporter INSTANCE = new ActiveEventReporter();

    @Override
    public final void run() {
        boolean shouldReport = true;
        long eventTime = System.currentTimeMillis();
        // event id: current millis followed by a 4-digit random number
        String eventId = String.format("%d%04d", System.currentTimeMillis(), RandomHolder.random.nextInt(10000));
        JBStatisticEvent event = new JBStatisticEvent(eventId, JBStatisticEvent.EVENT_TYPE_ACTIVE, eventTime, "active");
        // Throttling applies only to active-type events; any other type skips straight to
        // reporting.
        if (Objects.equals(event.getType(), JBStatisticEvent.EVENT_TYPE_ACTIVE)) {

            // check report count
            Prefs.Companion accessor = Prefs.Companion;
            Pair<Boolean, Integer> pair;
            // A record time of 0 means nothing was stored yet, so it falls on an earlier day and
            // the first run resets the count.
            long recordTimestamp = accessor.getLong("sp_active_record_time_key", 0L);
            {
                long currentTimestamp = System.currentTimeMillis();
                Calendar recordCalendar = Calendar.getInstance();
                recordCalendar.setTimeInMillis(recordTimestamp);
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(currentTimestamp);
                // Compares year, month and day in the default time zone, so 23:59 and 00:01 on the
                // next day count as different days.
                boolean isSameDay = recordCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                    && recordCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && recordCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH);
                // On a new day the counter is reset to 0 and the record time is restamped before
                // the limit check, so the first event of the day is under the limit.
                if (!isSameDay) {
                    accessor.put("sp_active_event_count_key", 0);
                    accessor.putLong("sp_active_record_time_key", System.currentTimeMillis());
                    pair = new Pair<>(false, 0);
                } else {
                    int recordCount = accessor.getInt("sp_active_event_count_key", 0);
                    // The first value is true once 50 events are counted today. A count of 49
                    // still reports and becomes 50; a count of 50 blocks.
                    pair = new Pair<>(recordCount >= 50, recordCount);
                }
            }
            boolean hasReported = pair.getFirst();
            int eventCount = pair.getSecond();
            if (!hasReported) {
                long currentTime = System.currentTimeMillis();
                // Math.abs also lets a run through when the clock moved backwards by more than 10
                // seconds.
                long delta = Math.abs(currentTime - SeedHolder.lastActiveTime);
                // Only a run that passes bumps the counter and moves lastActiveTime; a suppressed
                // run leaves both unchanged.
                if (delta > 10 * 1000L) {
                    SeedHolder.lastActiveTime = currentTime;
                    accessor.put("sp_active_event_count_key", eventCount + 1);
                    accessor.putLong("sp_active_record_time_key", System.currentTimeMillis());
                } else {
                    shouldReport = false;
                }
            } else {
                shouldReport = false;
            }
        }
        if (shouldReport) {
            // database
            try {
                JBStatisticDatabase db = JBStatisticDatabase.Companion.getInstance();
                StatisticEventDao eventDao = db.eventDao();
                // Any failure while inserting is swallowed, so delivery below still happens even
                // if the event was not stored.
                eventDao.insertAndGetId(event);
            } catch (Throwable tr) {
                // ignored
            }
            StatDeviceManager deviceManager = StatDeviceManager.INSTANCE;
            String deviceId = deviceManager.getDeviceId();
            // A null or empty device id means the device is not registered, so the event rides
            // along with registration instead of being queued.
            if (deviceId == null || deviceId.length() == 0) {
                // if device has not registered:
                // register it with a task for this event
                deviceManager.registerDevice(new SingleEventReporter(event));
            } else {
                // else: enqueue, and start
                EventQueue queue = StatQueueHolder.QUEUE;
                // The event is enqueued before the worker starts, so the worker can pick it up.
                queue.enqueue(event);
                queue.startWorker();
            }
        }
    }

}
