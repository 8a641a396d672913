/*
 * Lists scanned access points in the shared adapter, one line per result with its SSID and level.
 * The fragment registers with the app-wide Scanner only while it is resumed. It asks for an update
 * right after registering, so the list is refilled on every resume, and each update replaces the
 * whole list.
 */
package com.cyriren.passwifi.fragment;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vmb.speedtest.networkmaster.R;
import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.wifi.scanner.Scanner;

import java.util.List;

public class WifiListHostFragment extends BaseFragment implements Scanner.UpdateNotifier {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Scanner scanner = MainContext.INSTANCE.getScanner();
        scanner.register(this);
        scanner.update();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops updates while the fragment is paused.
        MainContext.INSTANCE.getScanner().unregister(this);
    }

    @Override
    public void update(List<ScanResult> scanResults) {
        adapter.clear();
        for (ScanResult scanResult : scanResults) {
            adapter.add(getString(R.string.access_point, scanResult.SSID, scanResult.level));
        }
    }
}
