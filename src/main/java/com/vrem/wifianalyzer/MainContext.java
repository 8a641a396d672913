/*
 * App-wide singleton that holds Settings, Configuration and the Wi-Fi Scanner. initialize must run
 * before the getters, which return null until then. Each call to initialize replaces all three
 * objects, so notifiers registered with an earlier Scanner are no longer reached through
 * getScanner.
 */
package com.vrem.wifianalyzer;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cyriren.passwifi.activity.MainActivity;
import com.vrem.wifianalyzer.settings.Settings;
import com.vrem.wifianalyzer.wifi.scanner.Scanner;

public enum MainContext {
    INSTANCE;

    private Settings settings;
    private Configuration configuration;
    private Scanner scanner;
    private boolean largeScreen;

    public void initialize(MainActivity mainActivity, boolean largeScreen) {
        this.largeScreen = largeScreen;
        settings = new Settings(mainActivity);
        configuration = new Configuration();
        scanner = new Scanner((WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    public Settings getSettings() {
        return settings;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Scanner getScanner() {
        return scanner;
    }
}
