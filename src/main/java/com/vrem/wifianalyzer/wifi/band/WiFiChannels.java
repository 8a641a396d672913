package com.vrem.wifianalyzer.wifi.band;

import android.support.v4.util.Pair;

import java.util.Arrays;
import java.util.List;

public class WiFiChannels {

    // The 5 GHz channel groups in band order.
    private static final int[][] GROUPS = {{36, 64}, {100, 144}, {149, 165}};
    // Countries without the lower groups: Indonesia's 2015 rules allowed 5 GHz only on 149-161.
    private static final List<String> ONLY_UPPER_GROUP = Arrays.asList("ID");

    public Pair<WiFiChannel, WiFiChannel> getWiFiChannelPairFirst(String countryCode) {
        // Listed countries get the last group and all others, null included, get the first: "ID"
        // gives 149-165 and "FR" gives 36-64.
        int[] group = GROUPS[ONLY_UPPER_GROUP.contains(countryCode) ? GROUPS.length - 1 : 0];
        return new Pair<>(wiFiChannel(group[0]), wiFiChannel(group[1]));
    }

    private WiFiChannel wiFiChannel(int channel) {
        // 5 GHz centre frequency in MHz: channel 36 gives 5000 + 180 = 5180.
        return new WiFiChannel(channel, 5000 + 5 * channel);
    }
}
