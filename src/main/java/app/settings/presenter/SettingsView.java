/*
 * View contract for the settings screen: it receives the list of entries to display.
 */
package app.settings.presenter;

import com.dradanor.orunningplus.bean.SettingItem;

import java.util.List;

import app.mvp.ActivityObserver;

public interface SettingsView extends ActivityObserver {
    void showSettingItems(List<SettingItem> items);
}
