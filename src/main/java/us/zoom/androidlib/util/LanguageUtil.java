package us.zoom.androidlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The library's own locale, kept apart from the device's: stored, and applied to the app's resources. */
public final class LanguageUtil {
    private static final String PREFERENCE_NAME = "zm_language";
    private static final String KEY_LOCALE = "app_locale";

    private LanguageUtil() {
    }

    /** A null locale drops the override (the device's locale applies again). */
    public static void setAppLocale(Context context, Locale locale) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (locale == null) {
            editor.remove(KEY_LOCALE);
        } else {
            editor.putString(KEY_LOCALE, locale.toLanguageTag());
        }
        editor.apply();
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale != null ? locale : Locale.getDefault());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** The stored override, or null when none is set. */
    public static Locale getAppLocale(Context context) {
        String tag = preferences(context).getString(KEY_LOCALE, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
