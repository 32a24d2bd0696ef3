/*
 * Builds four settings entries and hands them to the attached view. attachView sets that view and
 * detachView clears it, so loadSettings has an effect only between the two calls. Each entry pairs
 * an icon, a label read through AppContext, false as its third argument, and a launcher that opens
 * the matching screen from the given context.
 */
package app.settings.presenter;

import android.content.Context;

import app.util.AppContext;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.SettingItem;

public final class SettingsPresenterImpl implements SettingsPresenter {
    public SettingsView view;

    @Override
    public void loadSettings(Context mContext) {
        // Copied to a local before the null check so that the check and the call both use the same
        // reference.
        SettingsView settingsView = view;
        if (settingsView != null) {
            AppContext.Companion appContext = AppContext.instance;
            // The array is converted by s.q.e.k before reaching showSettingItems, which takes a
            // List; the order written here is the order the view receives. Each launcher keeps
            // mContext for as long as its item is held.
            settingsView.showSettingItems(s.q.e.k(new SettingItem[]{
                    new SettingItem(
                            R.mipmap.settings_display,
                            appContext.getString(R.string.settings_display),
                            false,
                            new DisplaySettingLauncher(mContext)
                    ),
                    new SettingItem(
                            R.mipmap.settings_sedentary,
                            appContext.getString(R.string.settings_sedentary),
                            false,
                            new SedentaryReminderLauncher(mContext)
                    ),
                    new SettingItem(
                            R.mipmap.settings_disturb,
                            appContext.getString(R.string.settings_disturb),
                            false,
                            new DoNotDisturbLauncher(mContext)
                    ),
                    new SettingItem(
                            R.mipmap.settings_smartwakeup,
                            appContext.getString(R.string.settings_wake_up),
                            false,
                            new GestureSettingLauncher(mContext)
                    )
            }));
        }
    }

    @Override
    public void attachView(SettingsView mRootView) {
        view = mRootView;
    }

    @Override
    public void detachView() {
        view = null;
    }

}
