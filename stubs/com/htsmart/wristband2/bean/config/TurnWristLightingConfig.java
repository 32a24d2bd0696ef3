/* Stand-in for the htsmart wristband2 SDK: the watch's wristLighting setting ("setting wristLighting ..."). */
package com.htsmart.wristband2.bean.config;

public class TurnWristLightingConfig extends PeriodConfig {
    public TurnWristLightingConfig() {
        super("wristLighting");
    }
}
