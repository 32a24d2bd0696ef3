/*
 * Holds one shared intent that opens the system screen for granting notification-listener access.
 */
package app.constants;

import android.content.Intent;

public final class NotificationSettings {
    public static final NotificationSettings INSTANCE = null;
    public static final Intent LISTENER_SETTINGS_INTENT = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
}
