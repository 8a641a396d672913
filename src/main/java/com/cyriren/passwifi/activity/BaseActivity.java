/*
 * Common activity base: stores itself in the activity field during onCreate, exposes the
 * application as WifiApplication, and turns each analytics hook into one debug log line through
 * Utils.
 */
package com.cyriren.passwifi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyriren.passwifi.util.Utils;

public class BaseActivity extends FragmentActivity {

    protected BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    public WifiApplication getWifiApplication() {
        // The cast throws ClassCastException if the running Application is not a WifiApplication.
        return (WifiApplication) getApplication();
    }

    /* Stand-in for the analytics service: the events are logged. */
    public void setupGA() {
        Utils.d("GA setup: " + getClass().getSimpleName());
    }

    public void sendGA(String category, String action, String label, Long value) {
        Utils.d("GA event: " + category + " " + action + " " + label + " " + value);
    }
}
