package com.prilelin.manlyphotoeditor.camera;

import android.app.Activity;
import android.app.AlertDialog;

import com.prilelin.manlyphotoeditor.R;

/**
 * One-time guide on the main screen that tells the user about the charging screen.
 */
public class ChargingGuide {
    private final AlertDialog dialog;

    public ChargingGuide(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.charge_guide_title)
                .setMessage(R.string.charge_guide_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
