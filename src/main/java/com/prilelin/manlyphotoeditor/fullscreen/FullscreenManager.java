/*
 * Decides when the in-app full-screen ad may be shown and asks the type-2 loader to preload or
 * show it. Activity lifecycle callbacks registered on the application watch moves between the main
 * camera activity and other screens. Leaving the main activity for another screen triggers a
 * preload, and coming back triggers a show attempt. Each attempt goes through canShow, which
 * checks the provider's root module, the suspended flag, the stored show count and interval, and
 * the configured start time of day.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.camera.MenBodyMainActivity;
import com.prilelin.manlyphotoeditor.config.FullscreenConfig;
import com.prilelin.manlyphotoeditor.fullscreen.loader.FullscreenLoader;
import com.prilelin.manlyphotoeditor.fullscreen.loader.FullscreenLoaderFactory;
import com.prilelin.manlyphotoeditor.fullscreen.task.FullscreenTask;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class FullscreenManager {

    private static FullscreenManager instance;

    /**
     * Blocks canShow and any pending show task; also set through
     * InsideFullscreenProvider.setSuspended.
     */
    private boolean suspended;

    /**
     * Parses a configured start time such as "09:30" into a Date whose hour and minute fields are
     * compared.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * The same record object the type-2 provider returns, because FullscreenPrefsCache keeps one
     * per preference name.
     */
    private FullscreenShowRecord showRecord;

    /**
     * Used to tell that a non-main screen was entered straight from the main one.
     */
    private String lastActivityName;

    /**
     * Weak references so a destroyed main activity is not kept alive; a non-empty stack means a
     * main activity instance still exists.
     */
    private Stack<WeakReference<Activity>> activityStack;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Set when a non-main activity pauses and cleared on every start. The platform pauses the old
     * activity before starting the new one, so a main-activity start sees true only when it comes
     * from another screen.
     */
    private boolean leftMainActivity;

    public static synchronized FullscreenManager getInstance() {
        if (instance == null) {
            instance = new FullscreenManager();
        }
        return instance;
    }

    /**
     * Needs the application from CameraApp to exist, since the callbacks are registered here on
     * the first getInstance.
     */
    private FullscreenManager() {
        showRecord = FullscreenProviderFactory.getProvider(2).getPrefs();
        setSuspended(false);
        activityStack = new Stack<>();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MenBodyMainActivity) {
                    activityStack.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MenBodyMainActivity) {
                    // The stack holds weak references, so look for one pointing at this activity
                    for (WeakReference<Activity> reference : activityStack) {
                        if (reference.get() == activity) {
                            activityStack.remove(reference);
                            // Breaking right after the removal avoids iterating further over the
                            // modified Stack.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof MenBodyMainActivity) {
                    if (!activityStack.isEmpty() && leftMainActivity) {
                        tryShow();
                    }
                } else if (!TextUtils.isEmpty(lastActivityName)) {
                    // Entering any other screen directly from the main activity caches the content
                    // ahead of the user's return.
                    if (lastActivityName.equals(MenBodyMainActivity.class.getCanonicalName())) {
                        tryPreload();
                    }
                }
                lastActivityName = activity.getClass().getCanonicalName();
                leftMainActivity = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!(activity instanceof MenBodyMainActivity)) {
                    leftMainActivity = true;
                } else {
                    leftMainActivity = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        };
        ((Application) CameraApp.getApplication()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void tryShow() {
        long now = System.currentTimeMillis();
        if (canShow(now)) {
            scheduleShow(now);
        }
    }

    public void tryPreload() {
        long now = System.currentTimeMillis();
        if (canShow(now)) {
            cacheBuiltInAd();
        }
    }

    public void cacheBuiltInAd() {
        if (Logger.isEnabled()) {
            Logger.debug("FullscreenManager", "开始缓存内置广告");
        }
        FullscreenLoaderFactory.get(2).cache();
    }

    public void release() {

    }

    public void scheduleShow(final long time) {
        FullscreenLoaderFactory.get(2)
                .setTask(new FullscreenTask() {
                    @Override
                    public void run() {
                        // Suspension is read again when the task runs, since it may be set after
                        // canShow passed and while the load is in progress.
                        if (!isSuspended()) {
                            FullscreenLoader.show(getResult(), 2, time);
                        }
                    }
                });
        FullscreenLoaderFactory.get(2).load();
    }

    private boolean checkInsideConditions(long currentTime) {
        boolean canShow = false;
        if (Logger.isEnabled()) {
            Logger.debug("FullscreenManager", " 内部位置");
            Logger.debug("FullscreenManager", "上次弹出时间：" + new Date(showRecord.getLastShowTime()).toString());
            Logger.debug("FullscreenManager", "上次弹出次数：" + showRecord.getTodayShowCount());
            Logger.debug("FullscreenManager", "限制弹出次数：" + FullscreenConfig.getInstance().getDailyShowLimit());
            Logger.debug("FullscreenManager", "限制弹出时间间隔：" + FullscreenConfig.getInstance().getShowIntervalHours() + "小时");
        }
        // Both must hold: more than getShowIntervalHours since the last show, and
        // isWithinDailyShowLimit false, which that method returns while today's count is below the
        // limit. With limit 3, a count of 2 today allows a show and a count of 3 blocks it.
        if (showRecord.isShowIntervalPassed(currentTime, (float) FullscreenConfig.getInstance().getShowIntervalHours()) && !showRecord.isWithinDailyShowLimit(currentTime, FullscreenConfig.getInstance().getDailyShowLimit())) {
            canShow = true;
        }
        if (!canShow) {
            Logger.debug("FullscreenManager", "检查条件失败，不能弹出");
        }
        return canShow;
    }

    /**
     * Returns true only when the current local time is strictly after the configured start time,
     * with no end time: start "09:30" passes at 09:31 and 23:59 but not at 09:30 or 08:59. An
     * empty or unparsable start time returns false.
     */
    private boolean checkTimeWindow(long currentTime) {
        String displayStartTime = FullscreenConfig.getInstance().getShowStartTime();
        if (!TextUtils.isEmpty(displayStartTime)) {
            Date startTime = null;
            try {
                startTime = timeFormat.parse(displayStartTime);
            } catch (Throwable e) {
                Logger.error("FullscreenManager", "", e);
            }
            if (startTime != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                if (startTime.getHours() < currentHour) {
                    return true;
                } else if (startTime.getHours() == currentHour) {
                    if (startTime.getMinutes() < currentMinute) {
                        return true;
                    }
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.debug("FullscreenManager", "未到弹出时间");
        }
        return false;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * The root module is null when the ad switch or the stored turn-on flag is off, or before the
     * provider's preload has set one, so nothing shows until then.
     */
    public boolean canShow(long now) {
        if (FullscreenProviderFactory.getProvider(2).getRootModule() == null) {
            if (Logger.isEnabled()) {
                Logger.debug("FullscreenManager", "getFullscreenRootModule == null");
            }
            return false;
        }
        if (!isSuspended()) {
            if (Logger.isEnabled()) {
                Logger.debug("FullscreenManager", "检查弹出，当前时间：" + new Date(now).toString());
            }
            boolean can;
            can = checkInsideConditions(now);
            if (can && checkTimeWindow(now)) {
                return true;
            }
        }
        Logger.debug("FullscreenManager", "不能弹出");
        return false;
    }
}
