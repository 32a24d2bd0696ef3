/*
 * Display side of the blood oxygen screen; showRange receives the highest value first, and 0, 0
 * when the day has no records.
 */
package app.ui.detail.bloodoxygen;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.BOBean;

import java.util.List;

public interface BloodOxygenView extends ActivityObserver {

    /**
     * 显示数据概况
     */
    void showRange(int max, int min);

    /**
     * 显示数据列表
     */
    void showList(List<? extends BOBean> list);

}
