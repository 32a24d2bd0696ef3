/*
 * Loads one day's blood pressure records for the connected device, picks the record with the
 * highest systolic value and the one with the lowest diastolic value, and sends both as text with
 * their times, then the whole list, to the attached view. The view is set by attachView and
 * cleared by detachView, and each view call is skipped while it is null.
 */
package app.ui.detail.bloodpressure;

import app.util.DateUtils;

import com.dradanor.orunningplus.bean.BPBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class BloodPressurePresenterImpl implements BloodPressurePresenter {

    public BloodPressureView view;

    @Override
    public void attachView(BloodPressureView rootView) {
        view = rootView;
    }

    @Override
    public void loadByDate(Date date) {
        //查询数据库
        List<BPBean> list = RealmExtensionsKt.j(new BPBean(null, 0, 0, false, null, 0, 0, 0, 0, 511, null), new BloodPressureQuery(date));
        // 收缩压最高的记录（取第一个最大值）
        BPBean maxSBPData = null;
        // Strict comparison keeps the earliest of equal systolic maxima; systolic 120, 135, 135
        // selects the record at index 1.
        Iterator<BPBean> iterator = list.iterator();
        if (iterator.hasNext()) {
            maxSBPData = iterator.next();
            int maxSbp = maxSBPData.getSbp();
            while (iterator.hasNext()) {
                BPBean next = iterator.next();
                int sbp = next.getSbp();
                if (maxSbp < sbp) {
                    maxSBPData = next;
                    maxSbp = sbp;
                }
            }
        }
        // 舒张压最低的记录（取第一个最小值）
        BPBean minDBPData = null;
        Iterator<BPBean> iterator1 = list.iterator();
        if (iterator1.hasNext()) {
            minDBPData = iterator1.next();
            int minDbp = minDBPData.getDbp();
            while (iterator1.hasNext()) {
                BPBean next = iterator1.next();
                int dbp = next.getDbp();
                if (minDbp > dbp) {
                    minDBPData = next;
                    minDbp = dbp;
                }
            }
        }
        // Both are null only for an empty list, which shows dash placeholders for the two values
        // and times.
        if (minDBPData == null || maxSBPData == null) {
            if (view != null) {
                view.showSummary("--/--", "-- : --", "--/--", "-- : --");
            }
        } else {
            if (view != null) {
                // Each value is written dbp/sbp, so a record with dbp 80 and sbp 120 shows 80/120,
                // with its time formatted as HH:mm.
                view.showSummary(
                        maxSBPData.getDbp() + "/" + maxSBPData.getSbp(), DateUtils.helper.formatDate(maxSBPData.getDate(), "HH:mm"),
                        minDBPData.getDbp() + "/" + minDBPData.getSbp(), DateUtils.helper.formatDate(minDBPData.getDate(), "HH:mm")
                );
            }
        }
        if (view != null) {
            view.showList(list);
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}
