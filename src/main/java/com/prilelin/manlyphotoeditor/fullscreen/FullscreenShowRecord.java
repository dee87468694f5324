/*
 * Stores show and load-failure bookkeeping for one full-screen source in its own SharedPreferences
 * file, opened fresh on each access in multi-process mode. Daily counters are kept by comparing
 * the calendar day of the stored last time with the current time, and the limit checks read those
 * counters back. Timestamps are written only through the setters, so callers decide when a show or
 * failure time is saved.
 */
package com.prilelin.manlyphotoeditor.fullscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilelin.manlyphotoeditor.CameraApp;

import java.util.Calendar;

public class FullscreenShowRecord {

    private String prefName;

    public FullscreenShowRecord(String prefName) {
        this.prefName = prefName;
    }

    private SharedPreferences getPrefs() {
        return CameraApp.getApplication().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Call before setLastShowTime for the same show. It compares against the stored previous time,
     * so saving the new time first would make a new day look like today and increment yesterday's
     * count instead of resetting it to 1.
     */
    public void recordShow(long currentTime) {
        // With nothing stored, the default -1 falls at the epoch, so the first show in any later
        // year writes 1.
        long lastShowTime = getLastShowTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastShowTime);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        int lastYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        if (currentDay == lastDay && currentYear == lastYear) {
            int todayShowCount = getTodayShowCount();
            todayShowCount++;
            getPrefs().edit().putInt("pref_key_today_show_count", todayShowCount).apply();
        } else {
            getPrefs().edit().putInt("pref_key_today_show_count", 1).apply();
        }
    }

    /**
     * Only the day of year is compared: on the same day the count is written back unchanged, and
     * on any other day it becomes 0.
     */
    public void resetShowCount(long currentTime) {
        long lastShowTime = getLastShowTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastShowTime);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == lastDay) {
            int todayShowCount = getTodayShowCount();
            getPrefs().edit().putInt("pref_key_today_show_count", todayShowCount).apply();
        } else {
            getPrefs().edit().putInt("pref_key_today_show_count", 0).apply();
        }
    }

    public int getTodayShowCount() {
        return getPrefs().getInt("pref_key_today_show_count", 0);
    }

    /**
     * Returns true when no further show is allowed: the same calendar day with the count at or
     * above the limit, or a new day with a limit of 0 or less. With limit 3, a count of 3 today
     * gives true, and the next day gives false before any show.
     */
    public boolean isWithinDailyShowLimit(long currentTime, int dailyShowLimit) {
        boolean overShow = false;
        long lastShowTime = getLastShowTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastShowTime);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        int lastYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        if (currentDay == lastDay && currentYear == lastYear) {
            if (dailyShowLimit > getTodayShowCount()) {
                overShow = false;
            } else {
                overShow = true;
            }
        } else {
            if (dailyShowLimit > 0) {
                overShow = false;
            } else {
                overShow = true;
            }
        }
        return overShow;
    }

    /**
     * Hours are turned into milliseconds in float arithmetic, so 1.5 gives 5,400,000, and the gap
     * must be strictly larger. With no stored time the gap is now + 1, which passes any realistic
     * interval.
     */
    public boolean isShowIntervalPassed(long currentTime, float minRefreshIntervalInHour) {
        long showInterval = currentTime - getLastShowTime();
        return showInterval > minRefreshIntervalInHour * 60.0F * 60.0F * 1000.0F;
    }

    public long getLastShowTime() {
        return getPrefs().getLong("pref_key_last_show_time", -1);
    }

    public void setLastShowTime(long time) {
        getPrefs().edit().putLong("pref_key_last_show_time", time).apply();
    }

    /**
     * Same day logic as recordShow but on the failure counter, comparing the day of year only; it
     * reads the last failure time, so update that time afterwards.
     */
    public void recordLoadFailure(long currentTime) {
        long lastLoadFailTime = getLastLoadFailTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastLoadFailTime);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == lastDay) {
            int todayLoadFailCount = getTodayLoadFailCount();
            todayLoadFailCount++;
            getPrefs().edit().putInt("pref_key_today_load_ad_failed_count", todayLoadFailCount).apply();
        } else {
            getPrefs().edit().putInt("pref_key_today_load_ad_failed_count", 1).apply();
        }
    }

    /**
     * As with isWithinDailyShowLimit, true means today's failures have reached the limit.
     */
    public boolean isWithinDailyLoadFailLimit(long currentTime, int dailyLoadFailLimit) {
        boolean overLoadFailure = false;
        long lastLoadFailTime = getLastLoadFailTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastLoadFailTime);
        int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == lastDay) {
            if (dailyLoadFailLimit > getTodayLoadFailCount()) {
                overLoadFailure = false;
            } else {
                overLoadFailure = true;
            }
        } else {
            if (dailyLoadFailLimit > 0) {
                overLoadFailure = false;
            } else {
                overLoadFailure = true;
            }
        }
        return overLoadFailure;
    }

    public int getTodayLoadFailCount() {
        return getPrefs().getInt("pref_key_today_load_ad_failed_count", 0);
    }

    public long getLastLoadFailTime() {
        return getPrefs().getLong("pref_key_last_load_ad_failed_time", -1);
    }

    public void setLastLoadFailTime(long time) {
        getPrefs().edit().putLong("pref_key_last_load_ad_failed_time", time).apply();
    }

    /**
     * Defaults to on when the key was never written.
     */
    public boolean isTurnedOn() {
        return getPrefs().getBoolean("pref_key_turn_on", true);
    }

    /**
     * Defaults to "a" until a provider stores another type; the inside provider writes "b" in
     * preload.
     */
    public String getUserType() {
        return getPrefs().getString("pref_key_user_type", "a");
    }

    public void setUserType(String type) {
        getPrefs().edit().putString("pref_key_user_type", type).apply();
    }
}
