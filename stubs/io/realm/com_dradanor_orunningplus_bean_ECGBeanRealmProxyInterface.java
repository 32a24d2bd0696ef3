package io.realm;

import java.util.Date;

/** Stand-in for the accessor interface Realm's annotation processor makes for ECGBean. */
public interface com_dradanor_orunningplus_bean_ECGBeanRealmProxyInterface {
    String realmGet$macAddress();
    void realmSet$macAddress(String value);
    Date realmGet$date();
    void realmSet$date(Date value);
    String realmGet$dateStr();
    void realmSet$dateStr(String value);
    String realmGet$ecgDataArr();
    void realmSet$ecgDataArr(String value);
    String realmGet$ppgDataArr();
    void realmSet$ppgDataArr(String value);
    int realmGet$ecgHR();
    void realmSet$ecgHR(int value);
    int realmGet$ecgSBP();
    void realmSet$ecgSBP(int value);
    int realmGet$ecgDBP();
    void realmSet$ecgDBP(int value);
    int realmGet$healthHrvIndex();
    void realmSet$healthHrvIndex(int value);
    int realmGet$healthFatigueIndex();
    void realmSet$healthFatigueIndex(int value);
    int realmGet$healthLoadIndex();
    void realmSet$healthLoadIndex(int value);
    int realmGet$healthBodyIndex();
    void realmSet$healthBodyIndex(int value);
    int realmGet$healtHeartIndex();
    void realmSet$healtHeartIndex(int value);
}
