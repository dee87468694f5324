/*
 * Runs registered Runnables on one background thread, grouped by period code, and re-runs each
 * group when its period has elapsed. schedule adds a task, which runs at once and arms a one-shot
 * ELAPSED_REALTIME alarm about 65 minutes ahead; runDueTasks checks every group, submits due ones,
 * re-arms the alarm and then deletes the encrypted folder if cleanup is pending. The task map is
 * guarded by its own lock, while submitted tasks run later, in order, on the executor thread.
 */
package com.prilelin.manlyphotoeditor.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.gallery.encrypt.EncryptSettings;
import com.prilelin.manlyphotoeditor.image.folder.FolderUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * run some task repeatedly by using single-threaded thread pool
 * <p>
 * functions:
 * 1. run task looply
 * 2. add task dynamically
 * 3. clean up file
 */
public class TaskLooper {

    private static ExecutorService executor;

    private static TaskLooper instance;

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
    private final int requestCode = 1223423;

    private TaskLooper() {
        // Created with the singleton; one thread means tasks never overlap and run in submission
        // order.
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized TaskLooper getInstance() {
        if (instance == null) {
            instance = new TaskLooper();
        }
        return instance;
    }

    /**
     * schedule a task to run regularly
     *
     * @param timePeriod period code: 1 = one hour, 2 = two hours, 3 = four hours,
     *                   4 = eight hours, 5 = twelve hours, 6 = one day
     * @param key key for this task
     * @param runnable real task
     */
    public void schedule(int timePeriod, String key, Runnable runnable) {
        // Codes outside 1 to 6 are ignored, with no task stored or run.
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
     * A duplicate key replaces the earlier runnable in its group. Resetting the group timestamp
     * restarts the period for every task already in that group, not just the new one.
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

        // Runs right away, outside the lock, so a new task does not wait for its first period.
        executor.submit(runnable);
        scheduleAlarm();
    }

    private void submitAll(Collection<Runnable> runnables) {
        for (Runnable runnable : runnables) {
            executor.submit(runnable);
        }
    }

    private void scheduleAlarm() {
        try {
            long now = SystemClock.elapsedRealtime();
            // If an alarm was set less than an hour ago it still stands and is kept; the -1 start
            // value, or a clock not later than the last alarm, always re-arms.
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
                    // A matching PendingIntent replaces the pending alarm instead of adding one.
                    // The extra five minutes makes a one-hour group due on arrival: set at 0, it
                    // fires at 3,900,000 ms, past the 3,600,000 ms period. ELAPSED_REALTIME does
                    // not wake the device, so delivery may come later.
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
        return PendingIntent.getBroadcast(context, requestCode,
                new Intent("com.prilelin.manlyphotoeditor.TASK_LOOPER_ALARM_ACTION").setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void runDueTasks() {
        long now = SystemClock.elapsedRealtime();
        synchronized (taskMaps) {
            for (int i = 0; i < taskMaps.size(); i++) {
                TaskMap tasks = taskMaps.valueAt(i);
                if (tasks != null) {
                    // Example: a one-hour group stamped at 1,000,000 ms and checked at 4,700,000
                    // ms has a gap of 3,700,000, at least 3,600,000, so all its tasks are queued
                    // and the stamp becomes 4,700,000.
                    long lastSubmitTime = tasks.getTimestamp();
                    long period = tasks.getPeriod();
                    // also run when the clock went back behind the last submit time
                    if (now <= lastSubmitTime
                            || now - lastSubmitTime >= period) {
                        submitAll(tasks.values());
                        tasks.setTimestamp(now);
                    }
                }
            }
        }


        // Re-arming after each check keeps the one-shot alarm chain going.
        scheduleAlarm();

        if (EncryptSettings.isCleanupPending()) {
            FolderUtils.deleteFolder(new File(EncryptSettings.encryptedFolderPath));

            // The flag is cleared only after the delete call returns.
            EncryptSettings.setCleanupPending(false);
        }
    }

    /**
     * map to maintain task with the same time interval
     */
    class TaskMap extends HashMap<String, Runnable> {

        private long period;
        /**
         * -1 means the period has never been submitted.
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
