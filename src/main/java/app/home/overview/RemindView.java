package app.home.overview;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.RemindBean;

import java.util.List;

/**
 * The alarm list of the connected device.
 */
public interface RemindView extends ActivityObserver {

    void showReminders(List<RemindBean> reminds);
}
