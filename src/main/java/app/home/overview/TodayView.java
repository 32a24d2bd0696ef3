/*
 * The callbacks a Today page receives from its presenter. showCards delivers the whole card list.
 * setCardVisible switches one card by id, and each show method hands over one measurement, some
 * with their day's extremes. SportFragment2 uses only showCards; it ignores the other methods.
 */
package app.home.overview;

import app.mvp.ActivityObserver;

import com.dradanor.orunningplus.bean.BOBean;
import com.dradanor.orunningplus.bean.BPBean;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.bean.TempBean;

import java.util.List;

/**
 * The Today dashboard as TodayPresenter fills it. Card ids are the TodayCardItem types
 * (1 heart rate, 2 sleep, 5 temperature, 8 blood pressure, 9 blood oxygen).
 */
public interface TodayView extends ActivityObserver {

    void setCardVisible(int card, boolean visible);

    void showCards(List<TodayCardItem> cards);

    void showStep(StepBean step);

    void showHeartRate(int heartRate);

    void showHeartRateRange(HeartRateBean latest, int max, int min);

    /**
     * The type is Integer, so the minutes may arrive as null.
     */
    void showSleepTime(Integer minutes);

    void showSport(SportBean sport);

    void showTemp(TempBean latest, float max, float min);

    void showBloodOxygen(BOBean latest, int max, int min);

    void showBloodPressure(BPBean latest, int maxSbp, int minDbp);

    void showEcg(ECGBean ecg);
}
