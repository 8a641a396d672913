/*
 * Keeps a stored list of scanned networks and shows it filtered by the current search text. On
 * view creation it lists what the database already holds and starts a Wi-Fi scan through
 * MainActivity's WifiConnector. The JSON result is upserted by name into the networks table, and
 * the list is redrawn. The first time the table holds any row, the search icon is shown in the
 * action bar if the Wi-Fi Pass tab is current. A scan error replaces the list with the Wi-Fi-off
 * message.
 */
package com.cyriren.passwifi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.util.WifiConnector;
import com.vmb.speedtest.networkmaster.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class WifiPassFragment extends BaseFragment implements WifiConnector.ShowWifiListener {

    public boolean ivSearchIsShown;
    private String searchText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before showNetworks and the scan callbacks fill it.
        View listView = createListView();
        showNetworks();
        getMainActivity().getWifiConnector().showWifiList(this);
        return listView;
    }

    private SQLiteDatabase getDatabase() {
        return getMainActivity().getWifiApplication().getDatabase();
    }

    public void search(String text) {
        searchText = text;
        adapter.clear();
        // instr finds the text anywhere in the name and is case-sensitive; the bound argument
        // keeps the search text out of the SQL string.
        Cursor cursor = getDatabase().rawQuery("SELECT name, capabilities FROM networks WHERE instr(name, ?) > 0 ORDER BY name",
                new String[]{text});
        while (cursor.moveToNext()) {
            // A capabilities string that contains WEP, WPA or RSN counts as secured, so
            // [WPA2-PSK-CCMP] is secured and [ESS] is open.
            boolean secured = cursor.getString(1).matches(".*(WEP|WPA|RSN).*");
            adapter.add(cursor.getString(0) + " - " + getString(secured ? R.string.secured : R.string.open));
        }
        cursor.close();
    }

    private void showNetworks() {
        search(searchText);
        if (!ivSearchIsShown && DatabaseUtils.queryNumEntries(getDatabase(), "networks") > 0) {
            ivSearchIsShown = true;
            if (MainActivity.INDEX_CURRENT == MainActivity.INDEX_WIFIPASS) {
                ImageView ivRight = getMainActivity().baseActionbar.getIvRight();
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.drawable.ic_search_w);
            }
        }
    }

    @Override
    public void onNetworksFound(WifiManager wifiManager, List<ScanResult> scanResults) {
    }

    @Override
    public void onNetworksFound(JSONArray aps) {
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.optJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("name", ap.optString("SSID"));
            values.put("capabilities", ap.optString("capabilities"));
            // name is the primary key, so a network seen again replaces its row with the newest
            // capabilities.
            getDatabase().insertWithOnConflict("networks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        showNetworks();
    }

    @Override
    public void errorSearchingNetworks(int error_code) {
        adapter.clear();
        adapter.add(getString(R.string.wifi_off));
    }
}
