/*
 * Turns integer command codes from the watch into phone actions: 1 starts ringing and vibration
 * through RingAndVibPlayer, 2 ends a call, 3 asks the WristbandDevice handler to take a photo, and
 * 11, 12 and 13 toggle play or pause, skip to the next track and skip to the previous one through
 * MediaKeyController. Code 0, null and any other value do nothing.
 */
package app.ble.device;

import android.content.Context;

import app.base.DeviceView;
import app.findphone.RingAndVibPlayer;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.MediaKeyController;
import io.reactivex.functions.Consumer;
import s.u.c.h;

public final class RemoteCommandConsumer<T> implements Consumer {
    public final WristbandDevice handler;

    @Override
    public void accept(Object o) {
        Integer num = (Integer) o;
        // Returns early for 0; a null value fails every later check as well, so it also ends with
        // no action.
        if (num != null && num.intValue() == 0) {
            return;
        }
        if (num != null && num.intValue() == 1) {
            AppLog.logger.log("查找手机");
            Context context = AppContext.AppHolder.getContext();
            h.e(context, "mContext");
            RingAndVibPlayer ringAndVibPlayer = RingAndVibPlayer.getInstance(context);
            // When getInstance gives null, the ring request is skipped after the log line above.
            if (ringAndVibPlayer != null) {
                ringAndVibPlayer.start();
            }
        } else if (num != null && num.intValue() == 2) {
            AppLog.logger.log("挂断电话");
            AppHelper.utils.endCall();
        } else if (num != null && num.intValue() == 11) {
            MediaKeyController.Companion.getInstance().togglePlayPause();
        } else if (num != null && num.intValue() == 12) {
            MediaKeyController.Companion.getInstance().skipNext();
        } else if (num != null && num.intValue() == 13) {
            MediaKeyController.Companion.getInstance().skipPrevious();
        } else if (num != null && num.intValue() == 3) {
            // The photo is requested before the log line, so if takePhoto throws, nothing is
            // logged.
            this.handler.takePhoto();
            AppLog.logger.log("远程拍照");
        }
    }

    public RemoteCommandConsumer(WristbandDevice wristbandDevice) {
        this.handler = wristbandDevice;
    }
}
