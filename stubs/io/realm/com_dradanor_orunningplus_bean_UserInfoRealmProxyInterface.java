package io.realm;

/** Stand-in for the accessor interface Realm's annotation processor makes for UserInfo. */
public interface com_dradanor_orunningplus_bean_UserInfoRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$iconPath();
    void realmSet$iconPath(String value);
    int realmGet$gender();
    void realmSet$gender(int value);
    java.util.Date realmGet$birthday();
    void realmSet$birthday(java.util.Date value);
    float realmGet$weight();
    void realmSet$weight(float value);
    float realmGet$height();
    void realmSet$height(float value);
    String realmGet$bloodPressure();
    void realmSet$bloodPressure(String value);
    int realmGet$stepGoal();
    void realmSet$stepGoal(int value);
    float realmGet$distanceGoal();
    void realmSet$distanceGoal(float value);
    float realmGet$caloriesGoal();
    void realmSet$caloriesGoal(float value);
    int realmGet$sleepGoal();
    void realmSet$sleepGoal(int value);
    double realmGet$latitude();
    void realmSet$latitude(double value);
    double realmGet$longitude();
    void realmSet$longitude(double value);
    float realmGet$stride();
    void realmSet$stride(float value);
}
