/* Stand-in for the htsmart wristband2 SDK: the watch's notification switches ("setting notification ..."). */
package com.htsmart.wristband2.bean.config;

public class NotificationConfig extends FlagConfig {
    public NotificationConfig() {
        super("notification");
    }
}
