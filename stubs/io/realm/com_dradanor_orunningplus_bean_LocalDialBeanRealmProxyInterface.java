package io.realm;

/** Stand-in for the accessor interface Realm's annotation processor makes for LocalDialBean. */
public interface com_dradanor_orunningplus_bean_LocalDialBeanRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$adapterID();
    void realmSet$adapterID(String value);
    String realmGet$dialName();
    void realmSet$dialName(String value);
    String realmGet$dialSize();
    void realmSet$dialSize(String value);
    String realmGet$dialPreviewPath();
    void realmSet$dialPreviewPath(String value);
    String realmGet$filePath();
    void realmSet$filePath(String value);
    String realmGet$appDescribe();
    void realmSet$appDescribe(String value);
}
