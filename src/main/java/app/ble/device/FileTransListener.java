/*
 * Relays file-transfer progress from the CRP SDK to the app through the default EventBus: each
 * progress change posts DIAL_SEND_PROGRESS with the progress as an Integer, completion posts
 * DIAL_SEND_END with true, and an error posts DIAL_SEND_END with false.
 */
package app.ble.device;

import com.crrepa.ble.conn.listener.CRPFileTransListener;

import app.event.MessageEvent;
import app.util.AppLog;

public final class FileTransListener implements CRPFileTransListener {
    @Override
    public void onError(int code) {
        AppLog.logger.log("onError: " + code);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DIAL_SEND_END", Boolean.FALSE));
    }

    @Override
    public void onTransCompleted() {
        AppLog.logger.log("onTransCompleted");
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DIAL_SEND_END", Boolean.TRUE));
    }

    @Override
    public void onTransProgressChanged(int progress) {
        AppLog.logger.log("onTransProgressChanged: " + progress);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DIAL_SEND_PROGRESS", Integer.valueOf(progress)));
    }

    @Override
    public void onTransProgressStarting() {
        // Nothing is posted on start, so subscribers first hear of a transfer through its first
        // progress event.
        AppLog.logger.log("onTransProgressStarting");
    }
}
