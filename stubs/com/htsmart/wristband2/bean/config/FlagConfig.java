/*
 * Stand-in for the htsmart wristband2 SDK: what its switch-set configs share, one bit a switch. The
 * data file gives the switches that are on as "setting <name> <index>...".
 */
package com.htsmart.wristband2.bean.config;

import stub.watch.Watch;

public class FlagConfig {
    private int flags;

    FlagConfig(String setting) {
        String[] values = Watch.setting(setting);
        for (int i = 0; values != null && i < values.length; i++) {
            flags |= 1 << Integer.parseInt(values[i]);
        }
    }

    public void setFlagEnable(int index, boolean enable) {
        flags = enable ? flags | (1 << index) : flags & ~(1 << index);
    }

    @Override
    public String toString() {
        return Integer.toBinaryString(flags);
    }
}
