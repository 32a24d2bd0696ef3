/*
 * Stand-in for the htsmart wristband2 SDK: the settings the watch holds, read from the data file's
 * setting lines (see the config classes). The app changes the configs it gets from here in place
 * and sends them back.
 */
package com.htsmart.wristband2.bean;

import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;

import stub.watch.Watch;

public class WristbandConfig {
    /**
     * Unlike the SDK, whose config comes from the watch itself, the version and every config here
     * are read from the data file's setting lines through stub.watch.Watch when this object is
     * made.
     */
    private final WristbandVersion wristbandVersion = new WristbandVersion(Watch.setting("version"));
    private final FunctionConfig functionConfig = new FunctionConfig();
    private final NotificationConfig notificationConfig = new NotificationConfig();
    private final DrinkWaterConfig drinkWaterConfig = new DrinkWaterConfig();
    private final HealthyConfig healthyConfig = new HealthyConfig();
    private final SedentaryConfig sedentaryConfig = new SedentaryConfig();
    private final NotDisturbConfig notDisturbConfig = new NotDisturbConfig();
    private final TurnWristLightingConfig turnWristLightingConfig = new TurnWristLightingConfig();

    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public DrinkWaterConfig getDrinkWaterConfig() {
        return drinkWaterConfig;
    }

    public HealthyConfig getHealthyConfig() {
        return healthyConfig;
    }

    public SedentaryConfig getSedentaryConfig() {
        return sedentaryConfig;
    }

    public NotDisturbConfig getNotDisturbConfig() {
        return notDisturbConfig;
    }

    public TurnWristLightingConfig getTurnWristLightingConfig() {
        return turnWristLightingConfig;
    }
}
