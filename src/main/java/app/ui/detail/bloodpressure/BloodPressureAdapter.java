/*
 * Fills one list row per blood pressure record, showing its time as hour and minute and its values
 * as dbp/sbp, for example 80/120.
 */
package app.ui.detail.bloodpressure;

import app.util.DateUtils;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.BPBean;

import java.util.List;

public class BloodPressureAdapter extends b.e.a.c.a.b_2 {

    public BloodPressureAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(b.e.a.c.a.c helper, Object item) {
        // Items must be BPBean; any other type fails this cast.
        BPBean data = (BPBean) item;
        helper.f(R.id.tv_bp_time, DateUtils.helper.formatHourMinute(data.getDate()));
        helper.f(R.id.tv_bp_data, data.getDbp() + "/" + data.getSbp());
    }

}
