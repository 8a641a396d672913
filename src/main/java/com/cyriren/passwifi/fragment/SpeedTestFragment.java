/*
 * Measures download speed by reading a whole URL on a background thread and shows the result in
 * one TextView. refresh returns at once while a test is running or before the view exists.
 * Otherwise it shows the running text, uses the speed_test_url preference or the built-in address,
 * and starts the thread. The outcome is posted back with runOnUiThread, which also clears
 * isTesting, so a new test can only start after the text has been updated.
 */
package com.cyriren.passwifi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.vmb.speedtest.networkmaster.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SpeedTestFragment extends BaseFragment {

    private TextView tvSpeed;
    private boolean isTesting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tvSpeed = new TextView(getActivity());
        refresh();
        return tvSpeed;
    }

    public void refresh() {
        if (isTesting || tvSpeed == null) {
            return;
        }
        isTesting = true;
        tvSpeed.setText(R.string.speed_test_running);
        final Activity activity = getActivity();
        String url = SharedPreferencesGlobalUtil.getValue(activity, "speed_test_url");
        final String address = TextUtils.isEmpty(url) ? getString(R.string.speed_test_url) : url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Timing starts before the connection opens, so connection setup time counts
                    // toward the rate.
                    long start = System.nanoTime();
                    InputStream in = new URL(address).openStream();
                    byte[] buffer = new byte[8192];
                    long bytes = 0;
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        bytes += read;
                    }
                    in.close();
                    // Clamped to at least 1 ns, so a zero reading cannot cause a division by zero.
                    double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
                    // The rate in Mbit/s is bytes × 8 / seconds / 1e6, and the size in KB is bytes
                    // / 1024 as an integer. For example, 524288 bytes in 0.5 s gives about 8.39
                    // Mbit/s and 512 KB.
                    result = activity.getString(R.string.speed_test_result, bytes * 8 / seconds / 1e6, bytes / 1024);
                } catch (IOException e) {
                    result = activity.getString(R.string.speed_test_error);
                }
                final String text = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSpeed.setText(text);
                        isTesting = false;
                    }
                });
            }
        }).start();
    }
}
