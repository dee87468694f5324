/*
 * Finds the current process's name once, by matching this pid against the running app processes,
 * and classifies the process for CameraApp. The name is kept in a static field. If the lookup
 * fails or finds no match, the name stays null; isMainProcess then returns true and
 * isSecondProcess returns false.
 */
package com.prilelin.manlyphotoeditor;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.log.Logger;

import java.util.List;

public class ProcessManager {

    private static ProcessManager sInstance;

    private static String processName;

    private ProcessManager() {
        try{
            // Needs CameraApp.getApplication() to be set already; otherwise this line throws, the
            // empty catch swallows the error and processName stays null.
            ActivityManager manager = (ActivityManager)CameraApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    manager.getRunningAppProcesses();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
            if(Logger.isEnabled()){
                Logger.d("ProcessManager","cur process name: "+processName);
            }
        }catch (Throwable e){
        }
    }

    public static synchronized ProcessManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProcessManager();
        }
        return sInstance;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isMainProcess() {
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        // Main only when the name equals the application id exactly, so a name such as the id plus
        // ":process2" gives false.
        return BuildConfig.APPLICATION_ID.equals(processName);
    }

    public boolean isSecondProcess() {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return (BuildConfig.APPLICATION_ID +":process2").equals(processName);
    }
}
