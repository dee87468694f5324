package com.prilelin.manlyphotoeditor.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * One side of the keep-alive daemon pair (see CameraApp.createDaemonConfig): kept running once started.
 */
public class SecondProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
