/*
 * Starts SecondProcessService on every broadcast it receives, whatever the action; a running
 * service just gets another onStartCommand.
 */
package com.prilelin.manlyphotoeditor.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keep-alive daemon receiver: (re)starts its process's service.
 */
public class SecondProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SecondProcessService.class));
    }
}
