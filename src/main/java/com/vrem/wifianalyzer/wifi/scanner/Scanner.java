/*
 * Passes Wi-Fi scan results to registered notifiers. update starts a scan and then hands whatever
 * results WifiManager holds at that moment to every notifier, in registration order.
 */
package com.vrem.wifianalyzer.wifi.scanner;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class Scanner {

    public interface UpdateNotifier {
        void update(List<ScanResult> scanResults);
    }

    private final WifiManager wifiManager;
    private final List<UpdateNotifier> updateNotifiers = new ArrayList<>();

    public Scanner(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void register(UpdateNotifier updateNotifier) {
        // A notifier added twice is called twice, and unregister removes only one occurrence.
        updateNotifiers.add(updateNotifier);
    }

    public void unregister(UpdateNotifier updateNotifier) {
        updateNotifiers.remove(updateNotifier);
    }

    public void update() {
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (UpdateNotifier updateNotifier : updateNotifiers) {
            updateNotifier.update(scanResults);
        }
    }
}
