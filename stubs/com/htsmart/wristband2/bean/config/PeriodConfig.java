/*
 * Stand-in for the htsmart wristband2 SDK: what its reminder configs share, a daily window in
 * minutes of the day, an interval in minutes and a switch. The data file gives each as
 * "setting <name> <start> <end> <interval> <on|off>"; a watch without that line has it off.
 */
package com.htsmart.wristband2.bean.config;

import stub.watch.Watch;

public class PeriodConfig {
    private int start;
    private int end;
    private int interval;
    private boolean enable;

    PeriodConfig(String setting) {
        String[] values = Watch.setting(setting);
        if (values != null) {
            start = Integer.parseInt(values[0]);
            end = Integer.parseInt(values[1]);
            interval = Integer.parseInt(values[2]);
            enable = Watch.on(values[3]);
        }
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return start + " " + end + " " + interval + (enable ? " on" : " off");
    }
}
