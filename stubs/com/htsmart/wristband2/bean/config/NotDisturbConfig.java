/* Stand-in for the htsmart wristband2 SDK: the watch's not-disturb window ("setting notDisturb ..."). */
package com.htsmart.wristband2.bean.config;

public class NotDisturbConfig extends PeriodConfig {
    public NotDisturbConfig() {
        super("notDisturb");
    }

    public boolean isEnablePeriodTime() {
        return isEnable();
    }
}
