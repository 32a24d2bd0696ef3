/*
 * Settings screen view; adds nothing beyond ActivityObserver.
 */
package app.settings.main;

import app.mvp.ActivityObserver;

public interface SettingsView extends ActivityObserver {
}
