/*
 * Settings screen showing the policy text with a tappable link and an agree switch. Turning the
 * switch off opens PolicyActivity in its settings status and sets the switch back to checked,
 * leaving the outcome to that screen. The top bar gets its theme drawables and colours right after
 * the views are found, and again on later theme or colour changes.
 */
package com.prilelin.manlyphotoeditor.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.edit.CheckableImageView;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

public class PolicySettingActivity extends CustomThemeActivity {

    private View topPanel;
    private ImageView backButton;
    private TextView titleView;
    private TextView policyText;
    private CheckableImageView agreeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f3);

        initViews();
    }

    private void initViews() {
        policyText = (TextView) findViewById(R.id.r2);
        agreeSwitch = (CheckableImageView) findViewById(R.id.xt);
        agreeSwitch.setAutoToggle(true);
        topPanel = findViewById(R.id.zc);
        backButton = (ImageView) findViewById(R.id.ch);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.h9);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agreeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seen unchecked, it starts PolicyActivity with status 4, where back and close
                // finish that screen, and sets the switch checked again here.
                if (!agreeSwitch.isChecked()) {
                    PolicyActivity.startPolicyActivity(PolicySettingActivity.this, 4);
                    agreeSwitch.setChecked(true);
                }
            }
        });
        setUpPolicyText();
        // Called only after every view is found, because it uses topPanel, backButton and
        // titleView.
        onThemeChanged();
    }

    /**
     * Same steps as the policy text in PolicyActivity: format, fit to screen width less twice the
     * padding, then colour and link the range covering the link words if that range lies inside
     * the text.
     */
    private void setUpPolicyText() {
        Resources resources = getResources();
        String link = resources.getString(R.string.hx);
        String policyString = resources.getString(R.string.h2, link);
        int padding = getResources().getDimensionPixelSize(R.dimen.gn);
        policyString = TextEllipsizer.fitToWidth(
                policyString, resources.getDisplayMetrics().widthPixels - padding * 2, policyText.getPaint());
        int highlightStart;
        int highlightEnd;

        String[] words = link.split("\\s"); //$NON-NLS-1$
        if (words.length > 1) {
            highlightStart = policyString.indexOf(words[0]);
            highlightEnd = policyString.indexOf(words[words.length - 1]) + words[words.length - 1].length();
        } else {
            highlightStart = policyString.indexOf(link);
            highlightEnd = highlightStart + link.length();
        }
        SpannableString ss = new SpannableString(policyString);
        if (highlightStart >= 0 && highlightEnd > highlightStart && highlightEnd <= policyString.length()) {
            ss.setSpan(new ForegroundColorSpan(resources.getColor(R.color.policy_link_color)), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new URLSpan("http://policy.example/privacy.html"), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setText(ss);
    }

    public static void startPolicySettingActivity(Context context) {
        context.startActivity(new Intent(context, PolicySettingActivity.class));
    }

    @Override
    public void onColorChanged() {
        super.onColorChanged();

        // Only the top panel follows the primary colour; the back button and title keep their
        // theme resources.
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
