/*
 * Shows a two-button alert and reports which button was pressed through DialogHDVCallback.
 */
package com.cyriren.passwifi.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHDV {

    public interface DialogHDVCallback {
        void cancelDialog();

        void okDialog();
    }

    /**
     * message, cancel and ok are string resource ids. The negative button calls cancelDialog and
     * the positive button calls okDialog, so callback must not be null. Dismissing the dialog any
     * other way calls neither method.
     */
    public static void showNotify(Activity activity, int message, int cancel, int ok,
                                  final DialogHDVCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancelDialog();
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.okDialog();
                    }
                })
                .show();
    }
}
