/*
 * Base activity that keeps a screen in step with the current theme and the saved color settings,
 * and holds back storage-dependent content until storage permission is granted. onCreate reads the
 * primary and emphasis colors and registers a ThemeListener with the shared ThemeManager that
 * forwards each event to an overridable hook. It creates ContentsViewModel only if storage access
 * is already granted; onDestroy removes the listener. Request code 1011 links the request made in
 * onResume, the retry through the annotated initContentsViewModel, and the settings dialog shown
 * on denial. Subclasses override the empty hooks and read colors and resources through the
 * getters, which use the theme package unless the default theme is active.
 */
package com.prilelin.manlyphotoeditor.theme;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.PermissionRequestActivity;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.launcher.ActivityLauncher;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.viewmodel.ContentsViewModel;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CustomThemeActivity extends PermissionRequestActivity {

    /**
     * Set in onStart and cleared in onStop, so isIsForground tells callers whether the activity is
     * visible.
     */
    private boolean foreground = false;


    //当前主题色跟当前主题相关，使用变量来获取保存的数值
    private int primaryColor;
    /**
     * Paired with primaryColor: in random mode both are drawn once in onCreate and then kept,
     * because onStart reloads them from settings only when random mode is off.
     */
    private int emphasisColor;
    private ThemeManager themeManager;
    private ContentsViewModel contentsViewModel;
    private ThemeListener themeListener;//主题监听
    /**
     * Set while the settings dialog is up so onResume does not request storage again; either
     * dialog button clears it.
     */
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSettings instance = ThemeSettings.getInstance();
        this.primaryColor = instance.getPrimaryColor();
        // In random mode the emphasis color comes from the shade list of the primary color just
        // picked, so the two match; otherwise both come from saved preferences.
        if (instance.isRandomMode()) {
            this.emphasisColor = instance.getRandomShade(this.primaryColor);
        } else {
            this.emphasisColor = instance.getEmphasisColor();
        }
        this.themeManager = ThemeManager.getInstance();
        // Each callback goes to a hook. The install and uninstall hooks get true for installedApk
        // here, while ZipInstalledNotifyActivity passes false to the same hooks for
        // ResourceInstallHelper events.
        this.themeListener = new ThemeListener() {
            @Override
            public void themeChanged(String packageName) {
                CustomThemeActivity.this.onThemeChanged();
            }

            @Override
            public void currentThemeUpdated(String packageName) {
                CustomThemeActivity.this.onCurrentThemeUpdated(packageName);
            }

            @Override
            public void themeUninstalled(String packageName) {
                CustomThemeActivity.this.onThemeUninstalled(packageName, true);
            }

            @Override
            public void themeInstalled(String packageName) {
                CustomThemeActivity.this.onThemeInstalled(packageName, true);
            }

            @Override
            public void stickerUninstalled(String packageName) {
                CustomThemeActivity.this.onStickerUninstalled(packageName, true);
            }

            @Override
            public void stickerInstalled(String packageName) {
                CustomThemeActivity.this.onStickerInstalled(packageName, true);
            }
        };
        this.themeManager.addThemeListener(this.themeListener);
        initContentsViewModel();

    }

    /**
     * EasyPermissions calls this again once every permission of request 1011 is granted. The view
     * model is therefore created either at startup or right after the grant, and
     * getContentsViewModel returns null until then.
     */
    @AfterPermissionGranted(1011)
    private void initContentsViewModel() {
        if (EasyPermissions.hasPermissions(this, PermissionGroups.STORAGE_PERMISSIONS)) {
            this.contentsViewModel = ViewModelProviders.of(this).get(ContentsViewModel.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who leaves and comes back without granting is asked
        // again, unless permissionDenied shows the settings dialog has taken over.
        if (!EasyPermissions.hasPermissions(this, PermissionGroups.STORAGE_PERMISSIONS) && !permissionDenied) {
            EasyPermissions.requestPermissions(this, "", 1011, PermissionGroups.STORAGE_PERMISSIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setIsForground(true);
        ThemeSettings instance = ThemeSettings.getInstance();
        // Random colors picked in onCreate are kept across stop and start; fixed colors are
        // reloaded because the setters may have saved new ones meanwhile.
        if (!instance.isRandomMode()) {
            this.primaryColor = instance.getPrimaryColor();
            this.emphasisColor = instance.getEmphasisColor();
        }
        // onColorChanged fires only for the default theme, the only case in which the getters
        // return these fields instead of theme package colors.
        if (this.themeManager.isDefaultTheme()) {
            onColorChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setIsForground(false);
    }

    public void onThemeChanged() {
    }

    public void onThemeUninstalled(String packageName, boolean installedApk) {
    }

    public void onThemeInstalled(String packageName, boolean installedApk) {
    }

    public void onStickerUninstalled(String packageName, boolean installedApk) {
    }

    public void onStickerInstalled(String packageName, boolean installedApk) {
        // contentsViewModel stays null until storage permission is granted.
        if (this.contentsViewModel != null) {
            this.contentsViewModel.deleteContent(packageName);
        }
    }

    public void onCurrentThemeUpdated(String packageName) {
        onThemeChanged();
    }

    public void onColorChanged() {
    }

    public ContentsViewModel getContentsViewModel() {
        return this.contentsViewModel;
    }

    public int getPrimaryColor() {
        // With a theme package applied, the cached color is ignored and the package's
        // primary_color resource is returned.
        if (this.themeManager.isDefaultTheme()) {
            return this.primaryColor;
        }
        return getThemeColor(R.color.primary_color);
    }

    public int getEmphasisColor() {
        if (this.themeManager.isDefaultTheme()) {
            return this.emphasisColor;
        }
        return getThemeColor(R.color.accent_color);
    }

    /**
     * Saves the color through ThemeSettings and updates the cached field, but getPrimaryColor
     * returns it only while the default theme is active.
     */
    public void setPrimaryColor(int color) {
        ThemeSettings.getInstance().setPrimaryColor(color);
        this.primaryColor = color;
    }

    public void setEmphasisColor(int color) {
        ThemeSettings.getInstance().setEmphasisColor(color);
        this.emphasisColor = color;
    }

    public ThemeManager getThemeManager() {
        return this.themeManager;
    }

    public int getThemeColor(int themedRes, int defaultRes) {
        return this.themeManager.getThemeColor(themedRes, defaultRes);
    }

    public int getThemeColor(int resId) {
        return this.themeManager.getThemeColor(resId);
    }

    public Drawable getThemeDrawable(int themedRes, int defaultRes) {
        return this.themeManager.getThemeDrawable(themedRes, defaultRes);
    }

    public Drawable getThemeDrawable(int resId) {
        return this.themeManager.getThemeDrawable(resId);
    }

    public Bitmap getThemeBitmap(int themedRes, int defaultRes) {
        return this.themeManager.getThemeBitmap(themedRes, defaultRes);
    }

    public Bitmap getThemeBitmap(int resId) {
        return this.themeManager.getThemeBitmap(resId);
    }

    public ColorStateList getThemeColorStateList(int themedRes, int defaultRes) {
        return this.themeManager.getThemeColorStateList(themedRes, defaultRes);
    }

    public ColorStateList getThemeColorStateList(int resId) {
        return this.themeManager.getThemeColorStateList(resId);
    }

    public boolean isDefaultTheme() {
        return this.themeManager.isDefaultTheme();
    }

    public boolean isIsForground() {
        return this.foreground;
    }

    public void setIsForground(boolean z) {
        this.foreground = z;
    }

    @Override
    public boolean isFinishing() {
        // isDestroyed exists from API 17 on, so on those devices a destroyed activity also counts
        // as finishing.
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isFinishing() || super.isDestroyed();
        } else {
            return super.isFinishing();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.themeManager.removeThemeListener(this.themeListener);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app settings screen opened from AppSettingsDialog returns with its request code.
        // Relaunching rebuilds the screen now that storage is available.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && EasyPermissions.hasPermissions(this, PermissionGroups.STORAGE_PERMISSIONS)) {
            ActivityLauncher.relaunch(this);
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> list) {
        super.onPermissionsDenied(requestCode, list);
        // Only the storage request leads to the settings dialog; other request codes go no further
        // than the superclass.
        if (requestCode == 1011) {
            showSettingsDialog();
        }
    }

    private void showSettingsDialog() {
        new AppSettingsDialog.Builder(this).setRationale(R.string.ir).setNegativeButton(getString(R.string.b6), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                EventTracker.logEvent("base_permission_deny");
                // Negative button: the flag is cleared and the activity closes instead of asking
                // again.
                CustomThemeActivity.this.permissionDenied = false;
                CustomThemeActivity.this.finish();
            }
        }).setPositiveButton(getString(R.string.jf), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                EventTracker.logEvent("base_permission_setting");
                // Positive button: the activity stays open, and clearing the flag lets onResume
                // ask again if the user returns from settings without granting.
                CustomThemeActivity.this.permissionDenied = false;
            }
        }).build().show();
        // Set after show so the next onResume does not start a second request on top of the
        // dialog.
        this.permissionDenied = true;
    }
}
