/*
 * Keeps a second, independent set of periodic background tasks with the same period codes and
 * timing as the main looper, on its own single-thread executor. Its alarm uses a different request
 * code and action, so arming it does not replace the main looper's alarm, and runDueTasks here
 * only submits due groups and re-arms, with no folder cleanup. scheduleAlarm is public, so callers
 * can re-arm the alarm directly.
 */
package com.prilelin.manlyphotoeditor.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskLooperStatistic19 {

    private static ExecutorService executor;

    private static TaskLooperStatistic19 instance;

    /*
     * last time of alarm in elapsedRealtime
     */
    private long lastAlarmTime = -1;

    /**
     * maintain all tasks by time period
     */
    private SparseArray<TaskMap> taskMaps = new SparseArray<TaskMap>();

    /**
     * request code for broadcasting alarm
     */
    private final int requestCode = 432564654;

    
    private TaskLooperStatistic19() {
        // One thread keeps these tasks serial and ordered, apart from the main looper's thread.
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized TaskLooperStatistic19 getInstance() {
        if (instance == null) {
            instance = new TaskLooperStatistic19();
        }
        return instance;
    }

    /**
     * period codes: 1 = one hour, 2 = two hours, 3 = four hours,
     * 4 = eight hours, 5 = twelve hours, 6 = one day
     */
    public void schedule(int timePeriod, String key, Runnable runnable) {
        // Any code other than 1 to 6 stores and runs nothing.
        switch (timePeriod) {
            case 1:
                addTask(1, key, TaskIntervals.oneHour, runnable);

                break;
            case 2:
                addTask(2, key, TaskIntervals.twoHours, runnable);

                break;
            case 3:
                addTask(3, key, TaskIntervals.fourHours, runnable);

                break;
            case 4:
                addTask(4, key, TaskIntervals.eightHours, runnable);

                break;
            case 5:
                addTask(5, key, TaskIntervals.twelveHours, runnable);

                break;
            case 6:
                addTask(6, key, TaskIntervals.oneDay, runnable);

                break;
            default:
                break;
        }
    }

    /**
     * The group timestamp is set to now on each add, restarting that group's period for all its
     * tasks; a repeated key overwrites the earlier runnable.
     */
    private void addTask(int timePeriod, String key, long interval, Runnable runnable) {
        synchronized (taskMaps) {
            TaskMap tasks = taskMaps.get(timePeriod);
            if (tasks == null) {
                tasks = new TaskMap();
                tasks.setPeriod(interval);
            }
            tasks.put(key, runnable);
            tasks.setTimestamp(SystemClock.elapsedRealtime());
            taskMaps.put(timePeriod, tasks);
        }

        // The new task runs at once, not after its first period.
        executor.submit(runnable);
        scheduleAlarm();
    }

    private void submitAll(Collection<Runnable> runnables) {
        for (Runnable runnable : runnables) {
            executor.submit(runnable);
        }
    }

    public void scheduleAlarm() {
        try {
            long now = SystemClock.elapsedRealtime();
            // Skips re-arming while an alarm set under an hour ago still stands; the initial -1,
            // or a clock not past lastAlarmTime, falls through and arms.
            if (lastAlarmTime > 0 && now > lastAlarmTime) {
                if (now - lastAlarmTime < TaskIntervals.oneHour) {
                    return;
                }
            }
            Context context = CameraApp.getApplication();
            if(context!=null){
                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    // With release timing this fires 65 minutes after now, five minutes past the
                    // one-hour period, so a one-hour group is due when the alarm arrives; a
                    // matching PendingIntent replaces the previous alarm rather than adding one.
                    am.set(AlarmManager.ELAPSED_REALTIME, now
                                    + TaskIntervals.oneHour
                                    + TaskIntervals.fiveMinutes,
                            getAlarmIntent(context));

                    lastAlarmTime = now;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private PendingIntent getAlarmIntent(Context context) {
        // The request code and action string must stay distinct from the main looper's, or the two
        // loopers would overwrite each other's pending alarm.
        return PendingIntent.getBroadcast(context, requestCode,
                new Intent("com.prilelin.manlyphotoeditor.TASK_LOOPER_STATISTIC19_ALARM_ACTION").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void runDueTasks() {
        long now = SystemClock.elapsedRealtime();
        synchronized (taskMaps) {
            for (int i = 0; i < taskMaps.size(); i++) {
                TaskMap tasks = taskMaps.valueAt(i);
                if (tasks != null) {
                    // Example: a twelve-hour group stamped at 1,000 ms is queued by a check at
                    // 43,201,000 ms, which meets the 43,200,000 ms period exactly; at 43,200,999
                    // ms it still waits.
                    long lastSubmitTime = tasks.getTimestamp();
                    long period = tasks.getPeriod();
                    // also run when the clock went back behind the last submit time
                    if (now <= lastSubmitTime || now - lastSubmitTime >= period) {
                        submitAll(tasks.values());
                        tasks.setTimestamp(now);
                    }
                }
                
            }
        }

        // Re-arms after every check so the one-shot alarm keeps recurring.
        scheduleAlarm();
    }

    /**
     * map to maintain task with the same time interval
     */
    class TaskMap extends HashMap<String, Runnable> {

        private long period;
        /**
         * -1 means never submitted.
         */
        private long timestamp = -1;

        public void setPeriod(long period) {
            this.period = period;
        }

        public long getPeriod() {
            return period;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
