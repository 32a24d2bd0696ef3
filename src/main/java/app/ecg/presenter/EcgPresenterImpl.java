/*
 * Loads one calendar day's ECG records from Realm and hands them to the attached EcgView.
 * attachView stores the view. loadEcgByDate filters by the day and the connected device's address,
 * runs a sorted query, logs the count and passes the list to the view. detachView clears the view,
 * so a load after it still queries and logs but shows nothing.
 */
package app.ecg.presenter;

import app.mvp.ActivityObserver;
import app.util.AppLog;
import app.util.DateUtils;
import app.support.StringFormat;

import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EcgPresenterImpl implements EcgPresenter {

    public EcgView view;

    @Override
    public void attachView(EcgView mRootView) {
        view = (EcgView) mRootView;
    }

    @Override
    public void loadEcgByDate(Date date) {
        // The day is compared as a yyyy-MM-dd string, so any time within that day selects the same
        // records.
        String dateStr = DateUtils.helper.formatDate(date, "yyyy-MM-dd");
        String macAddress = BleService.getInstance().getDeviceInfo().getBleAddress();
        // Restricts the records to the given day and the connected device
        Function1<RealmQuery<ECGBean>, Unit> sort = new Function1<RealmQuery<ECGBean>, Unit>() {
            @Override
            public Unit invoke(RealmQuery<ECGBean> query) {

                query.e("dateStr", dateStr);
                query.e("macAddress", macAddress);

                return Unit.INSTANCE;
            }
        };
        // Results are sorted by the date field, newest first; an empty result is still logged and
        // passed on.
        List<? extends ECGBean> ecgData = RealmExtensionsKt.querySorted(
                new ECGBean(), "date", Sort.DESCENDING, sort);
        AppLog.INSTANCE.info("getEcgData " + ecgData.size() + ' ');
        // Read the field once so the null check and the call use the same reference.
        EcgView view = this.view;
        if (view != null) {
            view.showEcgList(ecgData);
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}
