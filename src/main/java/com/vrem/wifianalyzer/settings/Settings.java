/*
 * Wraps the default shared preferences that hold the country code. initializeDefaultValues writes
 * the country of the device locale only when no code is stored, so a chosen code is kept.
 * getCountryCode returns the empty string when no code is stored.
 */
package com.vrem.wifianalyzer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Settings {

    public static final String COUNTRY_CODE = "country_code";

    private final SharedPreferences preferences;
    // SharedPreferences holds its listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void initializeDefaultValues() {
        if (!preferences.contains(COUNTRY_CODE)) {
            preferences.edit().putString(COUNTRY_CODE, Locale.getDefault().getCountry()).apply();
        }
    }

    public String getCountryCode() {
        return preferences.getString(COUNTRY_CODE, "");
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only the latest listener is kept in the field; an earlier one stays registered but is no
        // longer referenced here.
        this.listener = listener;
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
