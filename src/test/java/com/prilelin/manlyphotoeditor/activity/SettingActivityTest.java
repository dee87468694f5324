/*
 * Drives the settings screen under Robolectric. Each test builds a fresh SettingActivity with
 * storage permission granted, then taps a row or fires a settings notification. It then checks the
 * intent started, the dialog shown or the files left behind. The click helper performs the click,
 * drains the main looper and returns the next started intent, so a handler that posts its
 * startActivity is still caught. The cache test totals the internal and external cache sizes
 * before the tap, so the expected message uses the same total that the dialog reports.
 */
package com.prilelin.manlyphotoeditor.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.base.setting.model.SettingItem;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.edit.CheckableImageView;
import com.prilelin.manlyphotoeditor.launcher.PolicyActivity;
import com.prilelin.manlyphotoeditor.launcher.PolicySettingActivity;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.settings.SettingsObserver;
import com.prilelin.manlyphotoeditor.ui.CacheCleanDialog;
import com.prilelin.manlyphotoeditor.version.RateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() {
        // Permission is granted before the activity is built, so the screen is created as if the
        // user had already allowed storage access.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Runs queued main-thread work so an activity started from a posted task is recorded
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShareLinkFeedbackRateAndShowTheVersion() {
        assertEquals("Version 1.03 (4) channel 101", ((TextView) activity.findViewById(R.id.ac)).getText().toString());
        // The chooser wraps the real send intent in EXTRA_INTENT. The shared text is the string
        // resource followed directly by the link, with no separator.
        Intent chooser = click(R.id.a10);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.a8) + "https://share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://legal.example/service.html", click(R.id.ai).getDataString());
        assertEquals("http://legal.example/privacy.html", click(R.id.a17).getDataString());
        assertEquals(FeedbackActivity.class.getName(), click(R.id.a0y).getComponent().getClassName());
        // The rated flag is read both before and after the tap, which shows that the market link
        // click is what sets it.
        assertFalse(RateManager.isRated());
        assertEquals("market://details?id=" + activity.getPackageName(), click(R.id.af).getDataString());
        assertTrue(RateManager.isRated());
    }

    @Test
    public void clearCacheDeletesTheCacheAndSaysHowMuch() throws Exception {
        // A 3000-byte file inside a subdirectory makes the cleanup recurse and gives it a non-zero
        // size to report.
        File file = new File(activity.getCacheDir(), "glide/a.bin");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3000]);
        out.close();
        // Measured after writing and before the tap. The external cache directory may be null, and
        // sizeOf counts that as 0.
        long size = sizeOf(activity.getCacheDir()) + sizeOf(activity.getExternalCacheDir());

        activity.findViewById(R.id.a11).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CacheCleanDialog && dialog.isShowing());
        TextView message = dialog.findViewById(R.id.cache_message);
        String expected = activity.getString(R.string.cache_cleaned, Formatter.formatFileSize(activity, size));
        // The message is filled in asynchronously, so the test polls on the main thread until it
        // matches instead of reading it once.
        waitMain(() -> expected.equals(message.getText().toString()));
        assertFalse(file.exists());
    }

    @Test
    public void policySwitchOffOpensConsentWithStatus4AndSwitchesBackOn() {
        assertEquals(PolicySettingActivity.class.getName(), click(R.id.a0z).getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the policy screen is
        // built here to continue the flow.
        PolicySettingActivity policy = Robolectric.buildActivity(PolicySettingActivity.class).setup().get();
        CheckableImageView agree = policy.findViewById(R.id.xt);
        assertTrue(agree.isChecked());
        // Unchecking only asks for consent: the consent screen opens with status 4 and the switch
        // stays checked.
        agree.performClick();
        Intent consent = shadowOf(policy).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), consent.getComponent().getClassName());
        assertEquals(4, consent.getIntExtra("extra_show_status", 0));
        assertTrue(agree.isChecked());
    }

    @Test
    public void settingsCheckShowsLoadingThenTheUpdateOffer() {
        // A general change for the settings key opens the loading dialog. An item change for the
        // same key then closes it and shows the update offer.
        SettingsObserver.getInstance().notifySettingChanged(SettingsObserver.KEY_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.loadingDialog.isShowing());
        SettingsObserver.getInstance().notifySettingItemChanged(new SettingItem(), SettingsObserver.KEY_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(activity.getString(R.string.update_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Sums file lengths recursively: a directory adds nothing itself, only its children. A null or
     * missing path gives 0, and a plain file ends the recursion because listFiles returns null for
     * it. A cache holding only glide/a.bin of 3000 bytes yields 3000.
     */
    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        long size = f.isDirectory() ? 0 : f.length();
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }
}
