/*
 * Stand-in for the htsmart wristband2 SDK: the watch's sedentary reminder ("setting sedentary ...",
 * then "on" when it keeps quiet in the not-disturb window).
 */
package com.htsmart.wristband2.bean.config;

import stub.watch.Watch;

public class SedentaryConfig extends PeriodConfig {
    private boolean notDisturbEnable;

    public SedentaryConfig() {
        super("sedentary");
        String[] values = Watch.setting("sedentary");
        notDisturbEnable = values != null && values.length > 4 && Watch.on(values[4]);
    }

    public void setNotDisturbEnable(boolean notDisturbEnable) {
        this.notDisturbEnable = notDisturbEnable;
    }

    @Override
    public String toString() {
        return super.toString() + (notDisturbEnable ? " notDisturb" : "");
    }
}
