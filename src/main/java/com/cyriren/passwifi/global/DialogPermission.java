/*
 * Asks about the overlay permission in the shared two-button dialog and passes both button presses
 * to the given callback.
 */
package com.cyriren.passwifi.global;

import android.app.Activity;

import com.vmb.speedtest.networkmaster.R;

public class DialogPermission {

    public static void showDialog(Activity activity, DialogHDV.DialogHDVCallback callback) {
        DialogHDV.showNotify(activity, R.string.overlay_permission, R.string.cancel, R.string.ok, callback);
    }
}
