/*
 * Pull-to-refresh handler for the device list: it closes the refresh indicator after 2000 ms,
 * empties the activity's deviceList, redraws the adapter and starts a new scan.
 */
package app.connect;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    public final ConnectActivity activity;

    public DeviceRefreshListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        ((SmartRefreshLayout) refreshLayout).finishRefresh(2000);
        // Clearing and notifying before startScan removes the previous scan's rows before new
        // results arrive; an unset mDeviceAdapter throws Kotlin's uninitialized-property
        // exception, and no scan starts.
        this.activity.deviceList.clear();
        RecyclerView.Adapter adapter = this.activity.mDeviceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.activity.startScan();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDeviceAdapter");
        throw null;
    }
}
