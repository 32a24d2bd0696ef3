/*
 * Presenter contract whose loadSettings builds the settings entries for the attached SettingsView.
 */
package app.settings.presenter;

import android.content.Context;

import app.mvp.Presenter;

public interface SettingsPresenter extends Presenter<SettingsView> {
    void loadSettings(Context context);
}
