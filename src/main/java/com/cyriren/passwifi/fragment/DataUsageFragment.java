/*
 * Shows Wi-Fi and mobile data volume for a chosen period in one TextView. The period index, 0 by
 * default, picks both the label from the data_usage_periods array and the start date. showUsage
 * queries both network types from that start until now and formats the totals in MiB. showListMenu
 * offers one popup item per label and uses the item's position as its id, so a choice sets period
 * and redraws the text. onCreateView must run first, because both methods need tvUsage and
 * periods.
 */
package com.cyriren.passwifi.fragment;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vmb.speedtest.networkmaster.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DataUsageFragment extends BaseFragment {

    private TextView tvUsage;
    private String[] periods;
    private int period;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tvUsage = new TextView(getActivity());
        periods = getResources().getStringArray(R.array.data_usage_periods);
        showUsage();
        return tvUsage;
    }

    public void showListMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        for (int i = 0; i < periods.length; i++) {
            popupMenu.getMenu().add(Menu.NONE, i, i, periods[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                period = item.getItemId();
                showUsage();
                return true;
            }
        });
        popupMenu.show();
    }

    /* The periods: 0 today, 1 the last 7 days, 2 this month. */
    private void showUsage() {
        Calendar now = Calendar.getInstance();
        // The start is midnight of the chosen day. The calendar is lenient, so a day below 1 rolls
        // back into the previous month. For example, on the 3rd, period 1 asks for day -3, which
        // after a 30-day month becomes the 27th, giving seven days including today.
        Calendar start = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                period == 2 ? 1 : now.get(Calendar.DAY_OF_MONTH) - (period == 1 ? 6 : 0));
        tvUsage.setText(getString(R.string.data_usage, periods[period],
                getUsage(ConnectivityManager.TYPE_WIFI, start.getTimeInMillis(), now.getTimeInMillis()),
                getUsage(ConnectivityManager.TYPE_MOBILE, start.getTimeInMillis(), now.getTimeInMillis())));
    }

    private double getUsage(int networkType, long start, long end) {
        // Before API 23, TrafficStats totals since boot are used and start and end are ignored;
        // Wi-Fi is counted as all traffic that is not mobile.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
            long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            // Dividing by 1048576.0 gives MiB as a double, e.g. 1572864 bytes gives 1.5.
            return (networkType == ConnectivityManager.TYPE_MOBILE ? mobile : total - mobile) / 1048576.0;
        }
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) getActivity().getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        try {
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, null, start, end);
            return (bucket.getRxBytes() + bucket.getTxBytes()) / 1048576.0;
        } catch (RemoteException e) {
            // A failed system query is shown as 0.
            return 0;
        }
    }
}
