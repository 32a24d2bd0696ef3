/*
 * Stand-in for the htsmart wristband2 SDK: the firmware the watch reports, from the data file line
 * "setting version <project> <app> <hardware> [weather] [email] [viberTelegram] [sedentaryInterval]";
 * the words after the hardware name the features it has.
 */
package com.htsmart.wristband2.bean;

import java.util.Arrays;
import java.util.List;

public class WristbandVersion {
    private final String[] values;
    private final List<String> features;

    public WristbandVersion(String[] values) {
        this.values = values != null ? values : new String[]{"", "0", ""};
        this.features = Arrays.asList(this.values).subList(Math.min(3, this.values.length), this.values.length);
    }

    public String getProject() {
        return values[0];
    }

    public String getApp() {
        return values[1];
    }

    public String getHardware() {
        return values[2];
    }

    public String getRawVersion() {
        return String.join(" ", values);
    }

    public boolean isWeatherEnabled() {
        return features.contains("weather");
    }

    public boolean isExtAncsEmail() {
        return features.contains("email");
    }

    public boolean isExtAncsViberTelegram() {
        return features.contains("viberTelegram");
    }

    public boolean isExtSedentaryConfigInterval() {
        return features.contains("sedentaryInterval");
    }
}
