/*
 * Receives the FirmAuthorization answer to the server-time request, logs it, and stores its time
 * as activity.startTime. KeyTestAction later reads startTime to build its signed request. A null
 * answer fails at getTime() after logging.
 */
package app.keycheck;

import app.util.AppLog;
import app.util.DateUtils;

import com.dradanor.orunningplus.bean.FirmAuthorization;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;

import q.a.n0.g;

public final class ServiceTimeConsumer<T> implements g {
    public final KeyCheckActivity activity;

    public ServiceTimeConsumer(KeyCheckActivity keyCheckActivity) {
        this.activity = keyCheckActivity;
    }

    @Override
    public final void accept(Object obj) {
        FirmAuthorization firmAuthorization = (FirmAuthorization) obj;
        AppLog.Logger logger = AppLog.logger;
        StringBuilder sb = new StringBuilder();
        sb.append(" getServiceTime 返回 ");
        sb.append(firmAuthorization);
        sb.append(" ");
        logger.info(sb.toString());
        // A time of 0 is logged as an error and is not used. startTime gets the local current time
        // in seconds instead, so the key-test signature is never built from a 0 returned here.
        if (firmAuthorization.getTime() == 0) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" 服务器返回时间为0  ");
            sb2.append(firmAuthorization);
            sb2.append(" ");
            logger.error(sb2.toString());
            this.activity.startTime = DateUtils.helper.currentTimeSeconds();
            return;
        }
        this.activity.startTime = firmAuthorization.getTime();
    }
}
