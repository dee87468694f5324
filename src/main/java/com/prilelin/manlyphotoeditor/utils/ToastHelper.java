package com.prilelin.manlyphotoeditor.utils;

import android.widget.Toast;

import com.prilelin.manlyphotoeditor.CameraApp;

/** Shows one toast at a time: a new one replaces the one on screen. */
public class ToastHelper {
    private static ToastHelper instance;
    private Toast toast;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(CameraApp.getApplication(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
