/*
 * Floating hover window that shows live network throughput. onCreateView records the device-wide
 * TrafficStats byte counters as a baseline and calls run once. Each run prints the received and
 * sent bytes since the previous sample, in KB, and then reposts itself on the main looper one
 * second later. close removes the pending repost before calling the base close, which stops the
 * loop.
 */
package com.cyriren.passwifi.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vmb.speedtest.networkmaster.R;

import net.mready.hover.HoverWindow;

public class OverlayWindow extends HoverWindow implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvRate;
    private long rxBytes;
    private long txBytes;

    @Override
    protected View onCreateView(Context context) {
        tvRate = new TextView(context);
        tvRate.setBackgroundColor(Color.BLACK);
        tvRate.setTextColor(Color.WHITE);
        rxBytes = TrafficStats.getTotalRxBytes();
        txBytes = TrafficStats.getTotalTxBytes();
        run();
        return tvRate;
    }

    @Override
    public void run() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        // Integer division: 4096 new received bytes show as 4, and fewer than 1024 show as 0.
        tvRate.setText(tvRate.getContext().getString(R.string.network_rate,
                (rx - rxBytes) / 1024, (tx - txBytes) / 1024));
        rxBytes = rx;
        txBytes = tx;
        handler.postDelayed(this, 1000);
    }

    @Override
    public void close() {
        handler.removeCallbacks(this);
        super.close();
    }
}
