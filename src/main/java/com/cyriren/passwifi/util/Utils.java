/*
 * Writes debug messages to the Android log under the PassWifi tag.
 */
package com.cyriren.passwifi.util;

import android.util.Log;

public class Utils {

    public static void d(String message) {
        Log.d("PassWifi", message);
    }
}
