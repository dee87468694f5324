/*
 * Runs a consent flow on one screen by switching which of several panels is visible in a single
 * layout. The first panel comes from an integer status, read from the saved state, the launching
 * intent or a later intent. The policy panel is found in the layout directly. The disagree, exit
 * and retry panels come from view stubs inflated on first use. Each panel is appended to a shared
 * list, and showOnlyPanel walks that list to show the chosen panel. Agreeing records consent,
 * shows the exit panel and runs start-up hooks; refusing either submits consent and finishes, or
 * goes through the retry panel, where consent is requested and SDKs are initialised on success.
 */
package com.prilelin.manlyphotoeditor.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cs.bd.gdpr.core.GdprApi;
import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.utils.ActivityUtils;

import java.util.ArrayList;

public class PolicyActivity extends AppCompatActivity {

    /**
     * Every panel created so far; showOnlyPanel shows the one matching panel and hides the rest,
     * so a panel that was never added here is never hidden by a switch.
     */
    private ArrayList<View> panels;
    private View mainPanel;
    private View policyPanel;
    private TextView agreeButton;
    private TextView policyLinkText;
    private TextView policyContentText;

    private View disagreePanel;
    private TextView disagreeConfirmButton;
    private TextView exitLinkText;
    private TextView disagreeContentText;

    private View exitPanel;
    private TextView exitOkButton;
    private TextView exitContentText;

    private View retryPanel;
    private TextView retryButton;
    private TextView closeButton;
    private TextView retryContentText;

    private View hintView;

    /**
     * True only when the status is STATUS_SETTING. Then back and close on the retry panel finish
     * the activity, and requestConsent resubmits consent instead of submitting it.
     */
    private boolean finishOnBack = false;
    private int showStatus = STATUS_DEFAULT;

    /**
     * Status codes carried in EXTRA_SHOW_STATUS. setShowStatus also treats 1 as the main panel,
     * and any other value switches no panel.
     */
    private static final int STATUS_DEFAULT = 2;
    private static final int STATUS_EXIT = 3;
    private static final int STATUS_SETTING = 4;

    private static final String POLICY_URL = "http://policy.example/privacy.html";
    private static final String EXTRA_SHOW_STATUS = "extra_show_status";
    /**
     * Horizontal padding in pixels, read once in initMainPanel. Twice this value is taken off the
     * screen width to get the width each message is fitted to.
     */
    private int padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ez);

        // Must run before setShowStatus, since it creates the panel list that every show method
        // appends to and walks.
        initMainPanel();
        // A saved status wins over the intent extra; a missing extra falls back to STATUS_DEFAULT,
        // which opens the policy panel.
        if (savedInstanceState != null) {
            setShowStatus(savedInstanceState.getInt(EXTRA_SHOW_STATUS, STATUS_DEFAULT));
        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                setShowStatus(intent.getIntExtra(EXTRA_SHOW_STATUS, STATUS_DEFAULT));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With single-top launching, a repeat start arrives here instead of creating a new
        // instance, so the new status re-selects the panel on the existing screen.
        if (intent != null) {
            setShowStatus(intent.getIntExtra(EXTRA_SHOW_STATUS, STATUS_DEFAULT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity reopen the same panel; for example, status 4 brings back the
        // retry panel with finishOnBack true.
        outState.putInt(EXTRA_SHOW_STATUS, showStatus);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setShowStatus(savedInstanceState.getInt(EXTRA_SHOW_STATUS, STATUS_DEFAULT));
    }

    /**
     * Stores the status, derives finishOnBack from it and shows the matching panel. STATUS_DEFAULT
     * also tells the consent manager the policy was shown, and STATUS_EXIT just finishes.
     */
    private void setShowStatus(int status) {
        showStatus = status;
        finishOnBack = showStatus == STATUS_SETTING;
        if (showStatus == 1) {
            showMainPanel();
        } else if (showStatus == STATUS_DEFAULT) {
            showPolicyPanel();
            ConsentManager.getInstance().onPolicyShown();
        } else if (showStatus == STATUS_EXIT) {
            finish();
        } else if (showStatus == STATUS_SETTING) {
            showRetryPanel();
        }
    }

    /**
     * Matches by reference, so passing a panel that is not in the list hides every listed panel.
     */
    private void showOnlyPanel(View panel) {
        if (panels != null) {
            for (View p : panels) {
                if (p == panel) {
                    p.setVisibility(View.VISIBLE);
                } else {
                    p.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initMainPanel() {
        panels = new ArrayList<>();
        padding = getResources().getDimensionPixelSize(R.dimen.gn);
        mainPanel = findViewById(R.id.mh);
        panels.add(mainPanel);
    }

    private void showMainPanel() {
        showOnlyPanel(mainPanel);
    }

    /**
     * The policy panel is built only on the first call; later calls just switch to it, so
     * listeners and text are set once.
     */
    private void showPolicyPanel() {
        if (policyPanel == null) {
            policyPanel = findViewById(R.id.r0);
            panels.add(policyPanel);
            agreeButton = (TextView) policyPanel.findViewById(R.id.bo);
            policyLinkText = (TextView) policyPanel.findViewById(R.id.gd);
            policyContentText = (TextView) policyPanel.findViewById(R.id.r2);
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAgree();
                }
            });
            initPolicyLink();

            setupPolicyText();
        }
        showOnlyPanel(policyPanel);
    }

    private void initPolicyLink() {
        // ORs in the underline flag so the paint's existing flags are kept.
        policyLinkText.getPaint().setFlags(policyLinkText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the underlined text opens the disagree panel, not a web page.
        policyLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisagreePanel();
            }
        });
    }

    /**
     * Formats the policy message around the link text and fits it to the screen width less padding
     * on both sides. It then colours and links the range that covers the link text.
     */
    private void setupPolicyText() {
        Resources resources = getResources();
        String link = resources.getString(R.string.hx);
        String policyText = resources.getString(R.string.h2, link);
        policyText = TextEllipsizer.fitToWidth(
                policyText, resources.getDisplayMetrics().widthPixels - padding * 2, policyContentText.getPaint());
        int highlightStart;
        int highlightEnd;

        // For a multi-word link, the range runs from the first match of its first word to the end
        // of the first match of its last word. For example, link "privacy policy" in "Read our
        // privacy policy now" gives start 9 and end 17+6=23.
        String[] words = link.split("\\s"); //$NON-NLS-1$
        if (words.length > 1) {
            highlightStart = policyText.indexOf(words[0]);
            highlightEnd = policyText.indexOf(words[words.length - 1]) + words[words.length - 1].length();
        } else {
            highlightStart = policyText.indexOf(link);
            highlightEnd = highlightStart + link.length();
        }
        SpannableString ss = new SpannableString(policyText);
        // Styling is applied only when the range lies inside the text; if the first word is not
        // found, indexOf gives -1 and the text is shown unstyled.
        if (highlightStart >= 0 && highlightEnd > highlightStart && highlightEnd <= policyText.length()) {
            ss.setSpan(new ForegroundColorSpan(resources.getColor(R.color.policy_link_color)), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new URLSpan(POLICY_URL), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the URLSpan would not react to taps.
        policyContentText.setMovementMethod(LinkMovementMethod.getInstance());
        policyContentText.setText(ss);
    }

    private void showDisagreePanel() {
        if (disagreePanel == null) {
            // A view stub can be inflated only once, which is why the null check guards this
            // block.
            disagreePanel = ((ViewStub) findViewById(R.id.r4)).inflate();
            panels.add(disagreePanel);
            disagreeConfirmButton = (TextView) disagreePanel.findViewById(R.id.bo);
            exitLinkText = (TextView) disagreePanel.findViewById(R.id.gd);
            disagreeContentText = (TextView) disagreePanel.findViewById(R.id.r2);
            // The confirm button here takes the same agree path as the policy panel's button.
            disagreeConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAgree();
                }
            });
            setupDisagreeLink();
            setupDisagreeText();
        }
        showOnlyPanel(disagreePanel);
    }

    private void setupDisagreeLink() {
        exitLinkText.getPaint().setFlags(exitLinkText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        exitLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If consent is still required, the user is sent to the retry panel. Otherwise
                // consent is submitted without waiting for the result, and the screen closes at
                // once.
                if (ConsentManager.getInstance().isConsentRequired()) {
                    showRetryPanel();
                } else {
                    ConsentManager.getInstance().submitConsent(new GdprApi.Callback() {
                        @Override
                        public void onResult(int code, boolean success) {
                        }
                    });
                    PolicyActivity.this.finish();
                }

            }
        });
    }

    private void setupDisagreeText() {
        Resources resources = getResources();
        String disagreeText = resources.getString(R.string.h7);
        disagreeText = TextEllipsizer.fitToWidth(
                disagreeText, resources.getDisplayMetrics().widthPixels - padding * 2, disagreeContentText.getPaint());
        disagreeContentText.setText(disagreeText);
    }

    private void showExitPanel() {
        if (exitPanel == null) {
            exitPanel = ((ViewStub) findViewById(R.id.r6)).inflate();
            panels.add(exitPanel);
            exitOkButton = (TextView) exitPanel.findViewById(R.id.bo);
            exitOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back key on this panel calls performClick here, so both paths start the
                    // main activity and close this screen.
                    ActivityUtils.startMainActivity(PolicyActivity.this);
                    PolicyActivity.this.finish();
                }
            });
            exitContentText = (TextView) exitPanel.findViewById(R.id.r2);
            setupExitText();
        }
        showOnlyPanel(exitPanel);
    }

    private void setupExitText() {
        Resources resources = getResources();
        String exitText = resources.getString(R.string.ha);
        exitText = TextEllipsizer.fitToWidth(
                exitText, resources.getDisplayMetrics().widthPixels - padding * 2, exitContentText.getPaint());
        exitContentText.setText(exitText);
    }

    private void showRetryPanel() {
        if (retryPanel == null) {
            retryPanel = ((ViewStub) findViewById(R.id.qx)).inflate();
            panels.add(retryPanel);
            retryButton = (TextView) retryPanel.findViewById(R.id.ft);
            closeButton = (TextView) retryPanel.findViewById(R.id.e0);
            retryContentText = (TextView) retryPanel.findViewById(R.id.r2);
            hintView = retryPanel.findViewById(R.id.fx);
            // One listener serves both buttons and tells them apart by reference. Retry goes
            // through onDisagree, which shows the hint and requests consent; close follows the
            // same rule as the back key on this panel.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == retryButton) {
                        onDisagree();
                    } else if (v == closeButton) {
                        if (finishOnBack) {
                            finish();
                        } else {
                            showDisagreePanel();
                        }
                    }
                }
            };
            retryButton.setOnClickListener(onClickListener);
            closeButton.setOnClickListener(onClickListener);
            setupRetryText();
        }
        showOnlyPanel(retryPanel);
    }

    /**
     * hintView exists only after the retry panel is built, so these hint helpers do nothing before
     * then.
     */
    private void showHint() {
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    private boolean isHintShowing() {
        return hintView != null && hintView.getVisibility() == View.VISIBLE;
    }

    private void setupRetryText() {
        Resources resources = getResources();
        String retryText = resources.getString(R.string.gw);
        retryText = TextEllipsizer.fitToWidth(
                retryText, resources.getDisplayMetrics().widthPixels - padding * 2, retryContentText.getPaint());
        retryContentText.setText(retryText);
    }

    /**
     * From settings (finishOnBack) consent is resubmitted, otherwise submitted. Only code 0
     * together with success reports true and then initialises the SDKs; every other result reports
     * false.
     */
    private void requestConsent(@NonNull final ConsentCallback callback) {
        if (finishOnBack) {
            ConsentManager.getInstance().resubmitConsent(new GdprApi.Callback() {
                @Override
                public void onResult(int code, boolean success) {
                    if (code == 0 && success) {
                        callback.onResult(true);
                        initSdks();
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        } else {
            ConsentManager.getInstance().submitConsent(new GdprApi.Callback() {
                @Override
                public void onResult(int code, boolean success) {
                    if (code == 0 && success) {
                        callback.onResult(true);
                        initSdks();
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * The initialisers run in this fixed order. The first throw is printed and swallowed, so every
     * initialiser after a failing one is skipped.
     */
    private void initSdks() {
        try {
            ActivityLauncher.initStatistics(getApplicationContext());
            ActivityLauncher.initBuyChannel(getApplicationContext());
            ActivityLauncher.initAds(getApplicationContext());
            ActivityLauncher.initCrashReport();
            ActivityLauncher.initPush(getApplicationContext());
            ActivityLauncher.initRemoteConfig(getApplicationContext());
            ActivityLauncher.initLog();
            ActivityLauncher.initServices(getApplicationContext());
            ActivityLauncher.initThirdParty(getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button has no listener, so it only dismisses the dialog.
     */
    private void showAlert(int titleResId, int msgResId, int buttonResId) {
        new AlertDialog.Builder(this)
                .setMessage(msgResId)
                .setTitle(titleResId)
                .setPositiveButton(buttonResId, null)
                .show();
    }

    /**
     * Records agreement, switches to the exit panel, then runs the launcher and application
     * start-up hooks on the calling thread.
     */
    private void onAgree() {
        ConsentManager.getInstance().agreePolicy();
        showExitPanel();
        ActivityLauncher.onPolicyAgreed(PolicyActivity.this);
        ((CameraApp) CameraApp.getApplication()).doOnCreate();
        ActivityLauncher.onAppStarted(getApplicationContext());
    }

    /**
     * Only a refusal is handled. The alert and hiding the hint are posted to the UI thread and
     * skipped once the activity is finishing; on success the hint stays visible.
     */
    private void onDisagree() {
        showHint();
        requestConsent(new ConsentCallback() {
            @Override
            public void onResult(boolean allow) {
                if (!allow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showAlert(R.string.h6, R.string.h5, R.string.gz);
                                hideHint();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Back never leaves from the main or policy panels. From disagree it returns to the policy
     * panel, from exit it acts as the OK button, and from retry it finishes or shows the disagree
     * panel. Other keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        if (mainPanel != null && mainPanel.getVisibility() == View.VISIBLE) {
            return true;
        } else if (policyPanel != null && policyPanel.getVisibility() == View.VISIBLE) {
            return true;
        } else if (disagreePanel != null && disagreePanel.getVisibility() == View.VISIBLE) {
            showPolicyPanel();
            return true;
        } else if (exitPanel != null && exitPanel.getVisibility() == View.VISIBLE) {
            exitOkButton.performClick();
            return true;
        } else if (retryPanel != null && retryPanel.getVisibility() == View.VISIBLE) {
            if (finishOnBack) {
                finish();
            } else {
                showDisagreePanel();
            }
            return true;
        } else if (isHintShowing()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses a running instance through onNewIntent, and NEW_TASK allows
     * starting from a non-activity context. The status selects the first panel.
     */
    public static void startPolicyActivity(Context context, int status) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_SHOW_STATUS, status);
        context.startActivity(intent);
    }
}
