/*
 * Immutable pair of a channel number and a frequency; only the channel number has a getter.
 */
package com.vrem.wifianalyzer.wifi.band;

public class WiFiChannel {

    private final int channel;
    private final int frequency;

    public WiFiChannel(int channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }
}
