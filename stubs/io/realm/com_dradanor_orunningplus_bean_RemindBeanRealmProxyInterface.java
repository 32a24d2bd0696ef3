package io.realm;

/** Stand-in for the accessor interface Realm's annotation processor makes for RemindBean. */
public interface com_dradanor_orunningplus_bean_RemindBeanRealmProxyInterface {
    String realmGet$bleMac();
    void realmSet$bleMac(String value);
    boolean realmGet$remind();
    void realmSet$remind(boolean value);
    Integer realmGet$type();
    void realmSet$type(Integer value);
    boolean realmGet$open();
    void realmSet$open(boolean value);
    Integer realmGet$startHour();
    void realmSet$startHour(Integer value);
    Integer realmGet$startMinute();
    void realmSet$startMinute(Integer value);
    Integer realmGet$endHour();
    void realmSet$endHour(Integer value);
    Integer realmGet$endMinute();
    void realmSet$endMinute(Integer value);
    String realmGet$repeat();
    void realmSet$repeat(String value);
    Integer realmGet$Interval();
    void realmSet$Interval(Integer value);
    Integer realmGet$threshold();
    void realmSet$threshold(Integer value);
}
