/*
 * Stores string values in a private preferences file named global. A missing key reads as the
 * empty string, and writes go through apply, which updates memory at once and writes to disk in
 * the background.
 */
package com.cyriren.passwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesGlobalUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
