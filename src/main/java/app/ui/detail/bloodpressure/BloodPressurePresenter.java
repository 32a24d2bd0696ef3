/*
 * Contract for a presenter that loads one day's blood pressure records for its attached view.
 */
package app.ui.detail.bloodpressure;

import app.mvp.Presenter;

import java.util.Date;

public interface BloodPressurePresenter extends Presenter<BloodPressureView> {

    /**
     * 加载血压
     */
    void loadByDate(Date date);

}
