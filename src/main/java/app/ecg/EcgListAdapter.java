/*
 * Binds one ECGBean to a list row. The waveform data goes to the row's EcgShowView with a second
 * argument of 0, and the record date, formatted by DateUtils, goes to tv_last_time. A null item
 * leaves the row untouched, and a null holder skips all view work.
 */
package app.ecg;

import app.util.DateUtils;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.view.ecg.EcgShowView;

import java.util.List;


public final class EcgListAdapter extends b.e.a.c.a.b_2 {
    @Override
    public void convert(b.e.a.c.a.c holder, Object item) {
        ECGBean ecgBean = (ECGBean) item;
        EcgShowView ecgShowView;
        if (ecgBean != null) {
            if (holder != null) {
                // Whatever the holder returns for R.id.esv_main must be an EcgShowView, or this
                // cast throws ClassCastException.
                ecgShowView = (EcgShowView) holder.b(R.id.esv_main);
            } else {
                ecgShowView = null;
            }
            if (ecgShowView != null) {
                ecgShowView.setData(ecgBean.getEcgDataArr(), 0);
            }
            if (holder != null) {
                // The date text is set even when no EcgShowView was found for the row.
                holder.f(R.id.tv_last_time, DateUtils.helper.formatDateTime(ecgBean.getDate()));
            }
        }
    }

    public EcgListAdapter(int i, List<? extends ECGBean> list) {
        super(i, list);
        s.u.c.h.e(list, "data");
    }
}
