/*
 * Callback through which the ECG presenter hands a day's loaded records to the screen.
 */
package app.ecg.presenter;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.ECGBean;

import java.util.List;

public interface EcgView extends ActivityObserver {
    void showEcgList(List<? extends ECGBean> ecgBeans);
}
