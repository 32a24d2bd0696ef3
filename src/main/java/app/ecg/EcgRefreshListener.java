/*
 * Handles a pull to refresh on the ECG list. It asks BleService to request ECG data for the
 * fragment's selectedDate and then reloads the list from the presenter for that date.
 */
package app.ecg;

import com.dradanor.orunningplus.service.BleService;

import s.u.c.h;

public final class EcgRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final EcgFragment fragment;

    public EcgRefreshListener(EcgFragment ecgFragment) {
        this.fragment = ecgFragment;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        h.e(refreshLayout, "it");
        BleService.getInstance().requestEcg(this.fragment.selectedDate);
        // The reload runs as soon as requestEcg returns, and the refresh animation stops only when
        // showEcgList is called.
        this.fragment.initListeners();
    }
}
