/*
 * Builds an indeterminate spinner dialog, shows it at once and returns it, so the caller must keep
 * it and dismiss it.
 */
package com.prilelin.manlyphotoeditor.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /** A spinner dialog, already shown. */
    public static ProgressDialog showLoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // cancelable governs the back key, while cancelOnTouchOutside governs only taps outside
        // the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
