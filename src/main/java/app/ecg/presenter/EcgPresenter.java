/*
 * Declares the ECG presenter, bound to an EcgView, that loads ECG records for a chosen date.
 */
package app.ecg.presenter;

import app.mvp.Presenter;

import java.util.Date;

public interface EcgPresenter extends Presenter<EcgView> {

    void loadEcgByDate(Date date);
}
