package app.ecg;

import com.dradanor.orunningplus.service.BleService;

import s.u.c.h;

/**
 * Pull-to-refresh callback. It asks the device for ECG data for the selected date and reloads the
 * list immediately after.
 */
public final class EcgRefreshListener implements b.p.a.b.d.e.f {
    public final EcgFragment fragment;

    public EcgRefreshListener(EcgFragment ecgFragment) {
        this.fragment = ecgFragment;
    }

    @Override
    public final void a(b.p.a.b.d.b.f refreshLayout) {
        h.e(refreshLayout, "it");
        BleService.holder.getService().requestEcg(this.fragment.selectedDate);
        this.fragment.initListeners();
    }
}
