/*
 * Loads one day's blood oxygen records for the connected device, finds the highest and lowest
 * reading, and pushes the range and the full list to the attached view. The view is held between
 * attachView and detachView, and every view call is skipped while it is null, so loading after
 * detach still runs the lookup but shows nothing.
 */
package app.ui.detail.bloodoxygen;

import com.dradanor.orunningplus.bean.BOBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BloodOxygenPresenterImpl implements BloodOxygenPresenter {

    /**
     * Null until attachView and again after detachView.
     */
    public BloodOxygenView view;

    @Override
    public void attachView(BloodOxygenView rootView) {
        view = rootView;
    }

    @Override
    public void loadByDate(Date date) {
        //查询数据库
        List<BOBean> list = RealmExtensionsKt.j(new BOBean(null, 0, false, null, 0, 0, 0, 0, 0, 0, 0, 2047, null), new BloodOxygenQuery(date));
        // 血氧最高的记录（取第一个最大值）
        BOBean max = null;
        Iterator<BOBean> iterator = list.iterator();
        // Strict less-than keeps the first maximum: readings 95, 98, 98 select the record at index
        // 1.
        if (iterator.hasNext()) {
            max = iterator.next();
            int maxValue = max.getBloodOxygen();
            while (iterator.hasNext()) {
                BOBean next = iterator.next();
                int value = next.getBloodOxygen();
                if (maxValue < value) {
                    max = next;
                    maxValue = value;
                }
            }
        }
        // 血氧最低的记录（取第一个最小值）
        BOBean min = null;
        Iterator<BOBean> iterator1 = list.iterator();
        if (iterator1.hasNext()) {
            min = iterator1.next();
            int minValue = min.getBloodOxygen();
            while (iterator1.hasNext()) {
                BOBean next = iterator1.next();
                int value = next.getBloodOxygen();
                if (minValue > value) {
                    min = next;
                    minValue = value;
                }
            }
        }
        // Both are null exactly when the list is empty, which shows a 0 to 0 range.
        if (min == null || max == null) {
            if (view != null) {
                view.showRange(0, 0);
            }
        } else {
            if (view != null) {
                view.showRange(max.getBloodOxygen(), min.getBloodOxygen());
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
