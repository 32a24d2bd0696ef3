/* Stand-in for the htsmart wristband2 SDK: the watch's drinkWater setting ("setting drinkWater ..."). */
package com.htsmart.wristband2.bean.config;

public class DrinkWaterConfig extends PeriodConfig {
    public DrinkWaterConfig() {
        super("drinkWater");
    }
}
