package io.realm;

import java.util.Date;

/** Stand-in for the accessor interface Realm's annotation processor makes for DeviceInfo. */
public interface com_dradanor_orunningplus_bean_DeviceInfoRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$bleName();
    void realmSet$bleName(String value);
    String realmGet$deviceType();
    void realmSet$deviceType(String value);
    String realmGet$bleAddress();
    void realmSet$bleAddress(String value);
    int realmGet$battery();
    void realmSet$battery(int value);
    String realmGet$platformCode();
    void realmSet$platformCode(String value);
    String realmGet$version();
    void realmSet$version(String value);
    String realmGet$braceletType();
    void realmSet$braceletType(String value);
    boolean realmGet$isBind();
    void realmSet$isBind(boolean value);
    boolean realmGet$isDFU();
    void realmSet$isDFU(boolean value);
    String realmGet$dfuBleAddress();
    void realmSet$dfuBleAddress(String value);
    String realmGet$dfuFilePath();
    void realmSet$dfuFilePath(String value);
    boolean realmGet$isHandDisConnect();
    void realmSet$isHandDisConnect(boolean value);
    Date realmGet$syncDate();
    void realmSet$syncDate(Date value);
}
