/*
 * Tests the storage-permission gate on PolicySettingActivity. Resuming the screen requests the
 * storage group with request code 1011 and holds back the ContentsViewModel until permission is
 * granted. A denial shows a dialog whose negative button finishes the screen and whose positive
 * button opens the app's system settings page. Returning from settings with the permission granted
 * finishes the screen and starts it again. Each test builds a fresh activity with setup(), which
 * carries it through resume, so the request has already been made when the test body starts.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.launcher.PolicySettingActivity;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage-permission gate of every themed screen (here the policy settings page). */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    private static final String[] STORAGE = PermissionGroups.STORAGE_PERMISSIONS;
    /**
     * One result per requested permission; GRANTED and DENIED each have two entries and are always
     * passed together with STORAGE.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private ActivityController<PolicySettingActivity> controller;
    private PolicySettingActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, which triggers the
        // permission request.
        controller = Robolectric.buildActivity(PolicySettingActivity.class).setup();
        activity = controller.get();
    }

    private void grant() {
        // Grants the permissions at the application level, so checks the screen makes afterwards
        // see them; onRequestPermissionsResult only passes the result arrays along.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private AlertDialog denyAndGetDialog() {
        // The denial is delivered directly for request 1011, and the dialog that follows must show
        // the string resource ir.
        activity.onRequestPermissionsResult(1011, STORAGE, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ir), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void asksForStorageOnResume() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1011, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Until permission is granted, no ContentsViewModel has been created.
        assertNull(activity.getContentsViewModel());
    }

    @Test
    public void grantedGoesOn() {
        grant();
        activity.onRequestPermissionsResult(1011, STORAGE, GRANTED);
        assertNotNull(activity.getContentsViewModel());
        // A granted result creates the view model, shows no dialog and leaves the screen running.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedShowsSettingsDialogWhoseNegativeButtonEndsTheScreen() {
        AlertDialog dialog = denyAndGetDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the looper lets the queued negative click reach its listener, which finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnFromAppSettingsWithPermissionRelaunches() {
        shadowOf(activity).clearNextStartedActivities(); // the permission request itself
        denyAndGetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the application details settings with a package: URI naming
        // this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        grant();
        // The result code is RESULT_CANCELED, yet the screen finishes and relaunches, so it acts
        // on the permission it now holds rather than on the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicySettingActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
