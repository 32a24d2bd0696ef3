/*
 * Handles a dial response from the server. A status of 0 stamps DIAL_SYNC_TIME with the current
 * time in seconds. The DialBean data is converted to LocalDialBean records and passed through a
 * blank-template RealmExtensionsKt call. A non-empty list is then written through
 * SaveAllRealmFunction before it is shown on the presenter's view. Any other status throws
 * IllegalStateException with the bean in the message. In that case the sync time is not updated,
 * so the next loadDialData call takes the network path again.
 */
package app.dial.sync;

import app.home.overview.DialCallback;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.DialBean;
import com.dradanor.orunningplus.bean.LocalDialBean;
import com.vicpin.krealmextensions.RealmConfigStore;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import q.b.q_2;
import q.b.u_2;

public final class DialSyncConsumer<T> implements q.a.n0.g {
    public final DialPresenter presenter;

    public DialSyncConsumer(DialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        DialBean dialBean = (DialBean) o;
        AppLog.LogWriter logger = AppLog.logger;
        logger.log("服務器返回正常  " + dialBean);
        if (dialBean.getStatus() == 0) {
            List<DialBean.DataBean> data = dialBean.getData();
            // The timestamp is written before the data is checked, so a success response with null
            // data still counts as a fresh sync.
            PreferenceHelper.PreferenceStore.put("DIAL_SYNC_TIME", System.currentTimeMillis() / 1000);
            DialPresenter dialPresenter = this.presenter;
            Objects.requireNonNull(dialPresenter);
            ArrayList arrayList = null;
            // If data is null, arrayList stays null; nothing is saved, and showDialList receives
            // null.
            if (data != null) {
                ArrayList arrayList2 = new ArrayList(q.a.s0.a.j(data, 10));
                for (DialBean.DataBean dataBean : data) {
                    // Each server entry maps field by field to one LocalDialBean, keeping the
                    // order of the response.
                    arrayList2.add(new LocalDialBean(dataBean.getId(), dataBean.getAdapterID(), dataBean.getDialName(), dataBean.getDialSize(), dataBean.getDialPreviewPath(), dataBean.getFilePath(), dataBean.getAppDescribe()));
                }
                arrayList = arrayList2;
            }
            logger.log("转换本地数据  " + arrayList);
            RealmExtensionsKt.c(new LocalDialBean(null, null, null, null, null, null, null, 127, null));
            // An empty converted list skips opening a realm altogether, so SaveAllRealmFunction
            // only ever receives a non-empty list from here.
            if (arrayList != null && arrayList.size() > 0) {
                // Use the configuration registered for LocalDialBean, or the default realm
                u_2 configuration = RealmConfigStore.b.a(LocalDialBean.class);
                q_2 realm;
                if (configuration != null) {
                    realm = q_2.C(configuration);
                } else {
                    realm = q_2.x();
                }
                RealmExtensionsKt.q(realm, new SaveAllRealmFunction(arrayList));
            }
            DialCallback dialCallback = dialPresenter.view;
            if (dialCallback != null) {
                // The view gets the converted list directly, not a list read back from storage.
                dialCallback.showDialList(arrayList);
                return;
            }
            return;
        }
        throw new IllegalStateException("表盘请求失败 " + dialBean + ' ');
    }
}
