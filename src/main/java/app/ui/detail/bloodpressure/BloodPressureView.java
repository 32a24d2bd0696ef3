/*
 * Display side of the blood pressure screen; showSummary gets pre-formatted text, or dash
 * placeholders when a day is empty.
 */
package app.ui.detail.bloodpressure;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.BPBean;

import java.util.List;

public interface BloodPressureView extends ActivityObserver {

    /**
     * 显示最高与最低血压及其时间
     */
    void showSummary(String maxDBP, String maxTime, String minDPB, String minTime);

    /**
     * 显示数据列表
     */
    void showList(List<? extends BPBean> list);

}
