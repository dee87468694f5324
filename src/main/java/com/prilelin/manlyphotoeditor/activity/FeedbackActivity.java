/*
 * Collects free-text feedback and hands it to a mail app as a prefilled message. onCreate binds
 * the views, makes the back button finish and the send button call send, then applies the theme
 * once. send trims the text and rejects it when empty. It then builds a mailto intent whose
 * subject carries the app name and version and whose body ends with device details.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.appinfo.VersionUtil;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

/**
 * Feedback form: the text, with the app version and the device, goes out as an e-mail to the
 * feedback address through the user's mail app.
 */
public class FeedbackActivity extends CustomThemeActivity {

    /**
     * Recipient of the mailto URI built in send, so it decides where every feedback message goes.
     */
    static final String FEEDBACK_ADDRESS = "feedback@share.example";

    private View topPanel;
    private ImageView backButton;
    private TextView titleView;
    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        topPanel = findViewById(R.id.zc);
        backButton = findViewById(R.id.ch);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.setting_feedback);
        feedbackText = findViewById(R.id.feedback_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Runs only after every findViewById call, because onThemeChanged uses topPanel,
        // backButton and titleView.
        onThemeChanged();
    }

    private void send() {
        // Trimmed so input of only spaces or newlines counts as empty and gets the toast instead
        // of opening a mail.
        String text = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_ADDRESS));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name), VersionUtil.getVersionName()));
        // Appends a blank line and then manufacturer, model, Android release, version name and
        // version code in parentheses after the user's text.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", app " + VersionUtil.getVersionName() + " (" + VersionUtil.getVersionCode() + ")");
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.setting_feedback)));
            // Finishes only once the chooser has started, so a failure leaves the activity open
            // with the typed text.
            finish();
        } catch (Throwable e) {
            // No mail app: the text stays so the user can copy it.
        }
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
        topPanel.setBackgroundColor(getPrimaryColor());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        topPanel.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_bg, R.drawable.primary_color));
        backButton.setImageDrawable(getThemeDrawable(R.drawable.top_panel_back));
        backButton.setBackgroundDrawable(getThemeDrawable(R.drawable.top_panel_button_bg_selector));
        titleView.setTextColor(getThemeColor(R.color.top_panel_title_color, R.color.default_color));
    }
}
