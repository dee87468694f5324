/*
 * Robolectric tests of application start-up. By locale qualifier, they check whether the consent
 * gate on PolicyActivity holds back initialisation and what agreeing or refusing there does. They
 * also check that the upgrade hook fires once per new version code and how process names map to
 * main and second process. Robolectric runs the application's onCreate before each test body, so
 * each test starts from a finished first start. Static singletons and flags are reset through
 * ReflectionHelpers where a test needs a fresh start.
 */
package com.prilelin.manlyphotoeditor;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.chargelock.ChargeLockManager;
import com.prilelin.manlyphotoeditor.launcher.ConsentManager;
import com.prilelin.manlyphotoeditor.launcher.PolicyActivity;
import com.prilelin.manlyphotoeditor.theme.InstallBrocastReceiver;
import com.prilelin.manlyphotoeditor.utils.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private CameraApp app() {
        return (CameraApp) RuntimeEnvironment.getApplication();
    }

    /**
     * How often the event name is in the tracker's recorded list; tests compare counts before and
     * after, not absolute totals.
     */
    private static int count(String event) {
        return Collections.frequency(EventTracker.getEvents(), event);
    }

    private static PolicyActivity policy(int status) {
        // The status extra picks the screen's mode; the tests use 2 for the start-up flow and 4
        // for the entry from the privacy settings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("extra_show_status", status);
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEuWithoutConsentTheConsentScreenOpensAndNothingStarts() {
        // Under the German locale the application's own start, which has already run, must have
        // opened the consent screen and left init undone.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app().getHasDoInit());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void agreeingStoresConsentStartsTheSdksAndGoesOnToTheMainScreen() throws Exception {
        // Clearing these statics keeps values left by an earlier test from making initialisation
        // look already done.
        ReflectionHelpers.setStaticField(SdkInitializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(ChargeLockManager.class, "sInstance", null);
        PolicyActivity activity = policy(2);
        activity.findViewById(R.id.bo).performClick();
        // After agreeing, consent is stored, init has run and each of the three notification
        // channels exists.
        assertTrue(ConsentManager.getInstance().hasConsent());
        assertTrue(app().getHasDoInit());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String channel : Arrays.asList("push", "crash", "recommend")) {
            assertNotNull(channel, nm.getNotificationChannel(channel));
        }
        waitMain(() -> ChargeLockManager.getInstance().isInitialized());   // the start-up thread ran every step
        findIn(activity, R.id.bo, View.VISIBLE).performClick();   // the exit panel's OK
        // The next started intent carries ACTION_MAIN and the policy screen finishes, so the user
        // goes on to the main screen.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, main.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideTheEuInitRunsAtOnceAndOnlyOnce() {
        // With no qualifier the locale is not an EU one, so start-up ran init without asking; a
        // second doOnCreate must not register another InstallBrocastReceiver.
        assertTrue(app().getHasDoInit());
        app().doOnCreate();
        int receivers = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof InstallBrocastReceiver) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEuWithConsentStoredTheNextStartRunsInitAtOnce() {
        // The German-locale start left init undone; storing consent and running onCreate again
        // stands for the next start of the app.
        assertFalse(app().getHasDoInit());
        ConsentManager.getInstance().agreePolicy();
        // Clearing the queue first means the null below proves that this second onCreate opened no
        // consent screen.
        shadowOf(app()).clearNextStartedActivities();
        app().onCreate();
        assertTrue(app().getHasDoInit());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentPanelsFollowTheCode() {
        PolicyActivity activity = policy(2);
        activity.findViewById(R.id.gd).performClick();            // disagree panel
        View panel = activity.getWindow().getDecorView().findViewById(R.id.r0);
        assertEquals(View.GONE, panel.getVisibility());
        // onKeyUp gets a null event, so only the key code drives this back step.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);            // back: the policy panel again
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.gd).performClick();
        findIn(activity, R.id.gd, View.VISIBLE).performClick();   // consent required in the EU: retry panel
        assertNotNull(findIn(activity, R.id.ft, View.VISIBLE));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);            // back from retry: the disagree panel
        assertNull(findIn(activity, R.id.ft, View.VISIBLE));

        PolicyActivity fromSettings = policy(4);                  // withdraw from settings: close ends it
        findIn(fromSettings, R.id.e0, View.VISIBLE).performClick();
        assertTrue(fromSettings.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void withdrawingOrRefusingInTheEuStartsNoSdk() {
        PolicyActivity activity = policy(2);
        activity.findViewById(R.id.gd).performClick();            // disagree panel
        findIn(activity, R.id.gd, View.VISIBLE).performClick();   // retry panel
        findIn(activity, R.id.ft, View.VISIBLE).performClick();   // consent_withdraw: submits the refusal
        findIn(policy(4), R.id.ft, View.VISIBLE).performClick();  // withdrawn from the privacy settings
        shadowOf(Looper.getMainLooper()).idle();                  // the submissions are answered on the main looper
        // After both refusals nothing is initialised and no notification channel exists, unlike
        // the three channels after agreeing.
        assertFalse(ConsentManager.getInstance().hasConsent());
        assertFalse(app().getHasDoInit());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannels().isEmpty());
    }

    @Test
    public void refusingWhereNoConsentIsRequiredSubmitsItAndEndsTheScreen() {
        PolicyActivity activity = policy(2);
        activity.findViewById(R.id.gd).performClick();            // disagree panel
        findIn(activity, R.id.gd, View.VISIBLE).performClick();   // refuse: outside the EU it is not required
        // Outside the EU the refusal is accepted and the screen ends, where the EU flow opens the
        // retry panel instead.
        assertTrue(activity.isFinishing());
        assertFalse(ConsentManager.getInstance().hasConsent());
    }

    /** The view with that id inside the panel that is showing. */
    private static View findIn(PolicyActivity activity, int id, int visibility) {
        // The same ids, such as bo and gd, appear in more than one panel, so the panels under the
        // content's first child are checked in order and the first one with the wanted visibility
        // that holds the id wins.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View panel = root.getChildAt(i);
            View v = panel.findViewById(id);
            if (panel.getVisibility() == visibility && v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void aNewVersionCodeRunsTheUpgradeHookOnce() {
        // Calling the hook again at the current code must log no app_upgrade; storing one code
        // lower must log it exactly once and store the current code again.
        assertEquals("the first start ran it", BuildConfig.VERSION_CODE, SettingsUtil.getLastVersionCode());
        int runs = count("app_upgrade");
        // The hook is called by name through reflection.
        ReflectionHelpers.callInstanceMethod(app(), "checkAndUpgradeData");
        assertEquals(runs, count("app_upgrade"));
        SettingsUtil.setLastVersionCode(BuildConfig.VERSION_CODE - 1);
        ReflectionHelpers.callInstanceMethod(app(), "checkAndUpgradeData");
        assertEquals(runs + 1, count("app_upgrade"));
        assertEquals(BuildConfig.VERSION_CODE, SettingsUtil.getLastVersionCode());
    }

    @Test
    public void processNamesDecideTheProcess() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        String[] names = {BuildConfig.APPLICATION_ID + ":process2", BuildConfig.APPLICATION_ID, "other:x"};
        // Each row is {isMainProcess, isSecondProcess} for the name at the same index: the
        // :process2 suffix means second, the bare application id means main, and a foreign name
        // means neither.
        boolean[][] expected = {{false, true}, {true, false}, {false, false}};
        for (int i = 0; i < names.length; i++) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(names[i], android.os.Process.myPid(), null);
            shadowOf(am).setProcesses(Collections.singletonList(info));
            // Dropping the singleton makes each pass build a new instance that reads the process
            // list set just above.
            ReflectionHelpers.setStaticField(ProcessManager.class, "sInstance", null);
            assertEquals(names[i], expected[i][0], ProcessManager.getInstance().isMainProcess());
            assertEquals(names[i], expected[i][1], ProcessManager.getInstance().isSecondProcess());
        }
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ReflectionHelpers.setStaticField(ProcessManager.class, "sInstance", null);
        // With no processes listed and the cached name also cleared, no name is found, and that
        // case must count as the main process.
        ReflectionHelpers.setStaticField(ProcessManager.class, "processName", null);
        assertTrue("an unknown name counts as main", ProcessManager.getInstance().isMainProcess());
    }
}
