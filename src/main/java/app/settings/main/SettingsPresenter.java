/*
 * Settings presenter contract: builds the settings row list for the given Activity.
 */
package app.settings.main;

import android.app.Activity;

import com.dradanor.orunningplus.bean.SettingItem;

import java.util.List;

import app.mvp.Presenter;

public interface SettingsPresenter extends Presenter<SettingsView> {
    public List<SettingItem> getSettingItems(Activity mContext);
}
