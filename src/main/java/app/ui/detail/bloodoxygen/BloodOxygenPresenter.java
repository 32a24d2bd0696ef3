/*
 * Contract for a presenter that loads one day's blood oxygen records for its attached view.
 */
package app.ui.detail.bloodoxygen;

import app.mvp.Presenter;

import java.util.Date;

public interface BloodOxygenPresenter extends Presenter<BloodOxygenView> {

    /**
     * 加载血氧
     */
    void loadByDate(Date date);
}
