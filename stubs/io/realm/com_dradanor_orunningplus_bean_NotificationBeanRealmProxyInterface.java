package io.realm;

/** Stand-in for the accessor interface Realm's annotation processor makes for NotificationBean. */
public interface com_dradanor_orunningplus_bean_NotificationBeanRealmProxyInterface {
    String realmGet$pkg();
    void realmSet$pkg(String value);
    Boolean realmGet$isOpen();
    void realmSet$isOpen(Boolean value);
}
