/*
 * Settings screen. onCreate binds each row and button with this activity as the click listener,
 * and fills the version row with version name, version code and channel. onClick dispatches by
 * comparing the clicked view with the stored fields. The rows share the app, clear the cache, open
 * the legal pages in a browser, and open the feedback, rating and policy screens. While the
 * activity is started it listens to SettingsObserver: a KEY_SETTINGS change shows a loading
 * dialog, and a changed SettingItem for that key dismisses the dialog and shows the update.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.setting.model.SettingItem;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.appinfo.ChannelUtil;
import com.prilelin.manlyphotoeditor.appinfo.VersionUtil;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.launcher.PolicySettingActivity;
import com.prilelin.manlyphotoeditor.pref.PrefManager;
import com.prilelin.manlyphotoeditor.settings.SettingsObserver;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.ui.CacheCleanDialog;
import com.prilelin.manlyphotoeditor.ui.LoadingDialog;

public class SettingActivity extends CustomThemeActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout shareLayout;
    private LinearLayout cacheLayout;
    private LinearLayout versionLayout;
    private TextView serviceButton;
    private TextView privacyButton;
    private TextView ratingButton;
    private LinearLayout feedbackLayout;
    private TextView titleView;
    private View policyButton;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g4);
        backButton = findViewById(R.id.ch);
        versionLayout = findViewById(R.id.ah);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.jf);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.ac)).setText(String.format(getString(R.string.a4),
                VersionUtil.getVersionName(), VersionUtil.getVersionCode(), ChannelUtil.getChannel()));
        serviceButton = findViewById(R.id.ai);
        serviceButton.setOnClickListener(this);
        privacyButton = findViewById(R.id.a17);
        privacyButton.setOnClickListener(this);
        shareLayout = findViewById(R.id.a10);
        shareLayout.setOnClickListener(this);
        cacheLayout = findViewById(R.id.a11);
        cacheLayout.setOnClickListener(this);
        ratingButton = findViewById(R.id.af);
        feedbackLayout = findViewById(R.id.a0y);
        feedbackLayout.setOnClickListener(this);
        ratingButton.setOnClickListener(this);
        policyButton = findViewById(R.id.a0z);
        policyButton.setOnClickListener(this);
        // Runs after every field is bound, since onThemeChanged styles backButton and titleView.
        onThemeChanged();
    }


    /**
     * Sends a plain-text share with subject and body through a system chooser; any Throwable from
     * starting it is caught and ignored.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareSubject = getString(R.string.a9);
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
        String shareBody = getShareText();
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.a5)));
        } catch (Throwable e) {
            // Do nothing
        }
    }

    /**
     * The body is a string resource followed by a fixed share link.
     */
    private String getShareText() {
        return getResources().getString(R.string.a8) + "https://share.example/app";
    }

    /**
     * One LoadingDialog is reused across calls, and its title and message are reset each time.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setTitle(R.string.i3);
        loadingDialog.setMessageText(getResources().getString(R.string.g5));
        loadingDialog.show();
    }


    /**
     * Handler() binds to the looper of the constructing thread, which for an activity is the main
     * thread; it is handed to PrefManager.rateApp.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in onCreate; versionLayout gets
        // no listener, so it never arrives here.
        if (v == shareLayout) {
            shareApp();
            EventLogger.EventTracker.logClick("setting_share_click");
        } else if (v == backButton) {
            finish();
        } else if (v == serviceButton) {
            openUrl("http://legal.example/service.html");
        } else if (v == privacyButton) {
            openUrl("http://legal.example/privacy.html");
        } else if (v == feedbackLayout) {
            EventLogger.EventTracker.logClick("setting_feedback_click");
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (v == ratingButton) {
            PrefManager.getInstance().rateApp(this, handler);
        } else if (v == cacheLayout) {
            showCacheDialog(this);
        } else if (v == policyButton) {
            PolicySettingActivity.startPolicySettingActivity(this);
        }
    }

    private void showCacheDialog(Context context) {
        new CacheCleanDialog(context).show();
    }

    /**
     * Starts whichever app handles ACTION_VIEW for the parsed link.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        backButton.setImageDrawable(getThemeDrawable(R.drawable.top_panel_back));
        backButton.setBackground(getThemeDrawable(R.drawable.top_panel_button_bg_selector));
        titleView.setTextColor(getThemeColor(R.color.white, R.color.default_color));
    }

    /**
     * Both callbacks switch to the UI thread before touching dialogs; actions other than
     * KEY_SETTINGS are ignored.
     */
    private SettingsObserver.AdManager settingsListener = new SettingsObserver.AdManager() {

        @Override
        public void onSettingChanged(int action) {
            if (action == SettingsObserver.KEY_SETTINGS) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
            }
        }

        @Override
        public void onSettingItemChanged(final SettingItem item, final int action) {
            if (action == SettingsObserver.KEY_SETTINGS) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The null-and-showing check covers an item change that arrives when no
                        // loading dialog is up.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        SettingsObserver.getInstance().showUpdate(SettingActivity.this, item);
                    }
                });
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the listener is registered only while the activity is started.
        SettingsObserver.getInstance().registerListener(settingsListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SettingsObserver.getInstance().unregisterListener(settingsListener);
    }

}
