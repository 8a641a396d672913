/*
 * Settings tab with one switch for the network monitor overlay. The switch state is stored under
 * the network_monitor key as the text true or false. Each toggle opens or closes the OverlayWindow
 * through WifiApplication, using the same window id for both.
 */
package com.cyriren.passwifi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyriren.passwifi.activity.OverlayWindow;
import com.cyriren.passwifi.activity.WifiApplication;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.vmb.speedtest.networkmaster.R;

public class MoreFragmentNew extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Switch swNetworkMonitor = new Switch(getActivity());
        swNetworkMonitor.setText(R.string.network_monitor);
        String status = SharedPreferencesGlobalUtil.getValue(getActivity(), "network_monitor");
        // An empty stored value counts as on. The state is set before the listener is attached, so
        // restoring it neither opens nor closes a window.
        swNetworkMonitor.setChecked(TextUtils.isEmpty(status) || Boolean.parseBoolean(status));
        swNetworkMonitor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesGlobalUtil.setValue(getActivity(), "network_monitor", String.valueOf(isChecked));
                WifiApplication application = getMainActivity().getWifiApplication();
                if (isChecked) {
                    // openWindow does nothing without overlay permission, but the preference has
                    // already been saved as true.
                    application.openWindow(111111, OverlayWindow.class);
                } else {
                    application.closeWindow(111111);
                }
            }
        });
        return swNetworkMonitor;
    }
}
