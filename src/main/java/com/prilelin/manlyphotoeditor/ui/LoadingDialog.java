/*
 * Builds a non-cancelable dialog with no window title from the loading layout. It keeps references
 * to the layout's title and message views so callers can change their text.
 */
package com.prilelin.manlyphotoeditor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;

/**
 * A modal spinner with an optional title and a message ("Loading…" unless set).
 */
public class LoadingDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        titleView = findViewById(R.id.loading_title);
        messageView = findViewById(R.id.loading_message);
    }

    @Override
    public void setTitle(int titleId) {
        // Fills the layout's own title view and makes it visible, because the window's title bar
        // was turned off.
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }
}
