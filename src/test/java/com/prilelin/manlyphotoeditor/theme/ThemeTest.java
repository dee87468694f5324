/*
 * Robolectric tests of app theming, run through real activities and receivers. The first test
 * stores a primary colour and sets an emphasis colour, then expects both on activities built
 * later; in random mode it expects the emphasis colour to be one of the shades that
 * ThemeColors.COLOR_SCHEMES lists for the chosen primary colour. The second fakes an installed
 * theme package, applies it by broadcast, and follows a title's text colour through apply, replace
 * and removal. The third sends package, filter and theme events and reads them back from Probe in
 * order.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.FeedbackActivity;
import com.prilelin.manlyphotoeditor.activity.SettingActivity;
import com.prilelin.manlyphotoeditor.launcher.PolicySettingActivity;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Faked as an installed package in the second test; the third test's red theme, with the same
     * extra.theme prefix, is expected to reach the theme hooks.
     */
    private static final String THEME = "com.prilelin.manlyphotoeditor.extra.theme.blue";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before each test, so permission checks for this group
        // see them as held when the activities below start.
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // Runs after each test so that a theme applied in one test, such as THEME in the broadcast
        // test, is not still current when the next test begins.
        ThemeManager.getInstance().applyTheme(null);
    }

    @Test
    public void storedColoursAreAppliedAndRandomModePicksFromThePalette() {
        // Stored before any activity is built, because the assertion below expects the colour on
        // the view's background right after setup.
        ThemeSettings.getInstance().setPrimaryColor(0xFF1565C0);
        PolicySettingActivity policy = Robolectric.buildActivity(PolicySettingActivity.class).setup().get();
        assertEquals(0xFF1565C0, ((ColorDrawable) policy.findViewById(R.id.zc).getBackground()).getColor());
        // Set on one activity and then read from a FeedbackActivity built afterwards, so the
        // emphasis colour is expected to be shared rather than held per activity.
        policy.setEmphasisColor(0xFFFF9800);
        assertEquals(0xFFFF9800, Robolectric.buildActivity(FeedbackActivity.class).setup().get().getEmphasisColor());

        // commit() writes synchronously, unlike apply(), so the FeedbackActivity built on the next
        // line already sees random mode as on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_is_random_mode", true).commit();
        FeedbackActivity random = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The map is keyed by primary colour, so a null here means the randomly chosen primary
        // colour has no entry.
        int[] shades = ThemeColors.COLOR_SCHEMES.get(random.getPrimaryColor());
        assertNotNull(shades);
        boolean found = false;
        // found becomes true when a shade equals the emphasis colour, and |= keeps it true through
        // the remaining shades.
        for (int shade : shades) {
            found |= shade == random.getEmphasisColor();
        }
        assertTrue(found);
        assertEquals(random.getPrimaryColor(), ((ColorDrawable) random.findViewById(R.id.zc).getBackground()).getColor());
    }

    @Test
    public void freeThemeBroadcastAppliesThemeAndItsRemovalRestoresTheDefault() {
        // The title is looked up once and kept, so every later check follows the same on-screen
        // view through each theme change.
        TextView title = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.title);
        assertEquals(app.getResources().getColor(R.color.default_color), title.getCurrentTextColor());
        // Contrast check: Color.luminance gives 0 for black and 1 for white, so black text on a
        // white fill differs by 1 and passes, while two mid greys fail.
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(((GradientDrawable) ((View) title.getParent()).getBackground()).getColor().getDefaultColor())) > 0.5f);
        // Registers a package named THEME with the shadow package manager, so lookups of that
        // package during the apply broadcast find it.
        PackageInfo info = new PackageInfo();
        info.packageName = THEME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME;
        shadowOf(app.getPackageManager()).installPackage(info);

        app.sendBroadcast(new Intent(ThemeApplyBrocastReceiver.ACTION_APPLY).putExtra(ThemeApplyBrocastReceiver.EXTRA_PKGNAME, THEME));
        // Robolectric delivers sendBroadcast through the main looper, so idle() is needed before
        // the receiver has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(THEME, ThemeManager.getInstance().getCurrentThemePackage());
        // The title was built before the broadcast, so the applied theme is expected to reach
        // views already on screen.
        assertEquals(app.getResources().getColor(R.color.white), title.getCurrentTextColor());
        // Built after the apply, so its event list holds only what the replace event causes.
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // Called directly with a package: URI, the form system package broadcasts use; replacing
        // the current theme's package is expected to give exactly one onCurrentThemeUpdated call.
        new InstallBrocastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + THEME)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("theme~ " + THEME), probe.events);

        // Removing the applied package is expected to restore the default theme and the default
        // colour on the same title.
        new InstallBrocastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + THEME)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThemeManager.getInstance().isDefaultTheme());
        assertEquals(app.getResources().getColor(R.color.default_color), title.getCurrentTextColor());
    }

    @Test
    public void packageAndZipInstallEventsReachTheHooksByPrefix() {
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // Events from a package broadcast and two ResourceInstallHelper calls are expected in call
        // order, each routed by its package name's prefix.
        new InstallBrocastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.prilelin.manlyphotoeditor.extra.sticker.abs")));
        ResourceInstallHelper.notifyInstalled("com.prilelin.manlyphotoeditor.imagefilter.plugins.warm");
        ResourceInstallHelper.notifyUninstalled("com.prilelin.manlyphotoeditor.extra.theme.red");
        shadowOf(Looper.getMainLooper()).idle();
        // installedApk is true for the package broadcast and false for the helper-reported theme
        // removal, so the flag tells the two paths apart.
        assertEquals(Arrays.asList("sticker+ com.prilelin.manlyphotoeditor.extra.sticker.abs true",
                "filter+ com.prilelin.manlyphotoeditor.imagefilter.plugins.warm",
                "theme- com.prilelin.manlyphotoeditor.extra.theme.red false"), probe.events);
        assertTrue(probe.isHasResourceInstall());
    }

    /**
     * Records each hook call as one string in call order: + for install, - for uninstall, ~ for a
     * current-theme update, with installedApk appended where the hook has it.
     */
    public static class Probe extends ZipInstalledNotifyActivity {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStickerInstalled(String packageName, boolean installedApk) {
            events.add("sticker+ " + packageName + " " + installedApk);
        }

        @Override
        public void onFilterInstalled(String packageName) {
            events.add("filter+ " + packageName);
        }

        @Override
        public void onCurrentThemeUpdated(String packageName) {
            events.add("theme~ " + packageName);
        }

        @Override
        public void onThemeUninstalled(String packageName, boolean installedApk) {
            events.add("theme- " + packageName + " " + installedApk);
        }
    }
}
