/*
 * Reads and writes the app's flags in one private SharedPreferences file named AdPrefs: new-user
 * and subscribed booleans, an ad-free end time and per-tool unlock end times. Times are absolute
 * epoch milliseconds compared against System.currentTimeMillis. Writes use apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package com.evmenex.drawingapp.neondraw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String PREF_NAME = "AdPrefs";
    private static final String REMOVE_ADS_KEY = "removeAds";
    private static final String KEY_IS_SUBSCRIBED = "is_subscribed";
    private static final String NEW_USER = "is_newUser";

    public static void setNewUser(Context context, boolean isNewUser) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NEW_USER, isNewUser)
                .apply();
    }

    /**
     * A user with no stored value counts as new.
     */
    public static boolean isNewUser(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(NEW_USER, true);
    }

    public static void setSubscribed(Context context, boolean isSubscribed) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_IS_SUBSCRIBED, isSubscribed)
                .apply();
    }

    public static boolean isSubscribed(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_IS_SUBSCRIBED, false);
    }

    /**
     * Check if user is within the free ad-free period
     */
    public static boolean hasFreeTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored end time the default 0 is in the past, so this returns false; after
        // setFreeTime(context, now + 3600000) it returns true for one hour.
        long endTime = prefs.getLong(REMOVE_ADS_KEY, 0L);
        return System.currentTimeMillis() < endTime;
    }

    /**
     * Set the time in milliseconds until which the app stays ad-free
     */
    public static void setFreeTime(Context context, long endTime) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(REMOVE_ADS_KEY, endTime).apply();
    }

    public static boolean isToolUnlocked(Context context, String toolName) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // For toolName "brush" the key is unlock_brush; an unset key reads 0, so the tool counts
        // as locked.
        long unlockedUntil = prefs.getLong("unlock_" + toolName, 0L);
        return System.currentTimeMillis() < unlockedUntil;
    }

    /**
     * unlockTime is an end timestamp, not a duration; the same edit sets crown_ plus the tool name
     * to false.
     */
    public static void setToolUnlockedFor(Context context, String toolName, long unlockTime) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putLong("unlock_" + toolName, unlockTime)
                .putBoolean("crown_" +toolName, false)
                .apply();
    }
}
