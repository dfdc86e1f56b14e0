/*
 * Reads and writes string and boolean settings in one private SharedPreferences file of the
 * application, fetched again on each call. Writes use apply, so they reach memory at once and disk
 * in the background.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.VideoBoxApplication;

/** The meeting library's stored settings (one SharedPreferences file). */
public final class PreferenceHelper {
    private static final String PREFERENCE_NAME = "zm_videobox_preferences";

    private PreferenceHelper() {
    }

    private static SharedPreferences preferences() {
        return VideoBoxApplication.getNonNullInstance()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String readStringValue(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    /** A null value removes the key. */
    public static void saveStringValue(String key, String value) {
        // Removing the key instead of storing null makes a later read return the caller's default.
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    public static boolean readBooleanValue(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void saveBooleanValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
