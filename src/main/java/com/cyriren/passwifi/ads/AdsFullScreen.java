/*
 * Stand-in for the ad network's full-screen ad: the request is logged.
 */
package com.cyriren.passwifi.ads;

import android.app.Activity;

import com.cyriren.passwifi.util.Utils;

public class AdsFullScreen {

    public static void showAds(Activity activity) {
        // Tests count log lines that start with "AdsFullScreen".
        Utils.d("AdsFullScreen.showAds: " + activity.getClass().getSimpleName());
    }
}
