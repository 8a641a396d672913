/*
 * Enum with a single 5 GHz band whose one WiFiChannels instance is shared by all callers.
 */
package com.vrem.wifianalyzer.wifi.band;

public enum WiFiBand {
    GHZ5(new WiFiChannels());

    private final WiFiChannels wiFiChannels;

    WiFiBand(WiFiChannels wiFiChannels) {
        this.wiFiChannels = wiFiChannels;
    }

    public WiFiChannels getWiFiChannels() {
        return wiFiChannels;
    }
}
