/*
 * Runs on pull-to-refresh of the today screen. It updates the shown connection state from the BLE
 * service and starts a data sync for the selected date. It then either resets the existing
 * presenter to that date or creates and attaches a presenter if none exists.
 */
package app.sport.today;

import app.home.overview.HomePresenter;
import app.home.overview.TodayPresenter;
import app.util.AppLog;

import com.dradanor.orunningplus.service.BleService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final SportFragment2 fragment;

    public RefreshListener(SportFragment2 sportFragment2) {
        this.fragment = sportFragment2;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // The connection state is set first, from the service's link status at the moment of the
        // pull.
        if (BleService.Companion.getInstance().isConnected()) {
            this.fragment.updateConnectionState("CONNECTION_SUCCESS");
        } else {
            this.fragment.updateConnectionState("CONNECTION_FAILED");
        }
        AppLog.logger.log("启用刷新方法  下拉 ");
        ((SmartRefreshLayout) it).finishRefresh(2000);
        // The sync covers the fragment's selected date, not necessarily today.
        BleService.Companion.getInstance().syncData(this.fragment.selectedDate);
        AppLog.logger.log("初始化首页数据  下拉 ");
        if (this.fragment.mPresenter != null) {
            AppLog.logger.log("初始化首页数据 setDate ");
            SportFragment2 sportFragment2 = this.fragment;
            TodayPresenter todayPresenter = sportFragment2.mPresenter;
            todayPresenter.setDate(sportFragment2.selectedDate);
        } else {
            // With no presenter yet, a new one is attached to the fragment, but this pull does not
            // also call setDate on it.
            SportFragment2 sportFragment22 = this.fragment;
            HomePresenter homePresenter = new HomePresenter();
            sportFragment22.mPresenter = homePresenter;
            homePresenter.attachView(sportFragment22);
        }
    }
}
