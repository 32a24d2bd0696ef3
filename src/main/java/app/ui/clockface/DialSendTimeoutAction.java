/*
 * A single shared action that logs a timeout line and posts a DIAL_SEND_END MessageEvent carrying
 * false on the default EventBus.
 */
package app.ui.clockface;

import app.event.MessageEvent;
import app.util.AppLog;

/**
 * 默认表盘推送超时action
 */
public final class DialSendTimeoutAction implements q.a.n0.a {

    public static final DialSendTimeoutAction INSTANCE = new DialSendTimeoutAction();

    @Override
    public final void run() {

        AppLog.logger.log("--- \u8d85\u65f6  DIAL_SEND_END  false");
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DIAL_SEND_END", false));
    }
}
