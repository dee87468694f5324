/*
 * Routes alarm broadcasts by action. One action runs TaskLooper's due tasks, the other runs
 * TaskLooperStatistic19's due tasks, and any other action does nothing.
 */
package com.prilelin.manlyphotoeditor.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The task loopers' alarms: reruns the tasks that are due.
 */
public class TaskLooperReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so an intent with no action is ignored rather
        // than throwing.
        if ("com.prilelin.manlyphotoeditor.TASK_LOOPER_ALARM_ACTION".equals(intent.getAction())) {
            TaskLooper.getInstance().runDueTasks();
        } else if ("com.prilelin.manlyphotoeditor.TASK_LOOPER_STATISTIC19_ALARM_ACTION".equals(intent.getAction())) {
            TaskLooperStatistic19.getInstance().runDueTasks();
        }
    }
}
