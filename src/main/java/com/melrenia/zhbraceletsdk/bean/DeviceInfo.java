package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：DeviceInfo，手环信息实体类（0x08 回包）
 */

public class DeviceInfo {
    private int deviceBattery;
    private int deviceVersionHigh;
    private int deviceVersionLow;
    private String deviceVersion;
    private boolean wearValid;
    private boolean pao;
    private boolean supportWeather;
    private boolean deviceMeasureType;

    /**
     * The first data byte of the reply is the battery level. The last flag is the bracelet's own
     * support bit for measuring without the phone, which marks an ECG bracelet.
     */
    public DeviceInfo(int deviceBattery, int deviceVersionHigh, int deviceVersionLow, String deviceVersion,
                      boolean wearValid, boolean pao, boolean supportWeather, boolean deviceMeasureType) {
        this.deviceBattery = deviceBattery;
        this.deviceVersionHigh = deviceVersionHigh;
        this.deviceVersionLow = deviceVersionLow;
        this.deviceVersion = deviceVersion;
        this.wearValid = wearValid;
        this.pao = pao;
        this.supportWeather = supportWeather;
        this.deviceMeasureType = deviceMeasureType;
    }

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public boolean isSupportWeather() {
        return supportWeather;
    }

    public boolean isDeviceMeasureType() {
        return deviceMeasureType;
    }
}
