/*
 * Runs one Wi-Fi scan and reports it to a ShowWifiListener. If Wi-Fi is off, it either reports
 * WIFI_DISABLED and stops or switches Wi-Fi on, depending on enableWifi. It then registers a
 * one-shot receiver for the scan-results broadcast and starts the scan. The receiver unregisters
 * itself and first passes the raw results to one onNetworksFound. It then passes a JSON copy with
 * SSID, BSSID, capabilities and level to the other.
 */
package com.cyriren.passwifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WifiConnector {

    public static final int WIFI_DISABLED = 1;

    public interface ShowWifiListener {
        void onNetworksFound(WifiManager wifiManager, List<ScanResult> scanResults);

        void onNetworksFound(JSONArray aps);

        void errorSearchingNetworks(int error_code);
    }

    private final Context context;
    private final WifiManager wifiManager;
    private final boolean enableWifi;

    public WifiConnector(Context context, boolean enableWifi) {
        // The application context is used both for the system service and for the receiver
        // registration.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.enableWifi = enableWifi;
    }

    public void showWifiList(final ShowWifiListener listener) {
        if (!wifiManager.isWifiEnabled()) {
            if (!enableWifi) {
                listener.errorSearchingNetworks(WIFI_DISABLED);
                return;
            }
            wifiManager.setWifiEnabled(true);
        }
        context.registerReceiver(new BroadcastReceiver() {
            private boolean received;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards against a second delivery arriving before the unregistration takes
                // effect.
                if (received) {
                    return;
                }
                received = true;
                context.unregisterReceiver(this);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                JSONArray aps = new JSONArray();
                try {
                    for (ScanResult scanResult : scanResults) {
                        aps.put(new JSONObject().put("SSID", scanResult.SSID).put("BSSID", scanResult.BSSID)
                                .put("capabilities", scanResult.capabilities).put("level", scanResult.level));
                    }
                } catch (JSONException e) {
                    // On a JSON error the array keeps the entries built so far, and both callbacks
                    // still run.
                    Utils.d("showWifiList: " + e);
                }
                listener.onNetworksFound(wifiManager, scanResults);
                listener.onNetworksFound(aps);
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }
}
