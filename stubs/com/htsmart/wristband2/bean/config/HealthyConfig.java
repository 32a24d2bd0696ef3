/* Stand-in for the htsmart wristband2 SDK: the watch's healthy setting ("setting healthy ..."). */
package com.htsmart.wristband2.bean.config;

public class HealthyConfig extends PeriodConfig {
    public HealthyConfig() {
        super("healthy");
    }
}
