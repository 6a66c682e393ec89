package com.miui.zeus.columbus.common;

/**
 * The weight the ad server gives one ad network, for the mediation's bidding.
 */
public class DspWeightConfig {
    private final String dsp;
    private final int weight;

    public DspWeightConfig(String dsp, int weight) {
        this.dsp = dsp;
        this.weight = weight;
    }

    public String getDsp() {
        return dsp;
    }

    public int getWeight() {
        return weight;
    }
}
