/*
 * Tracks one push of flash data and turns the push controller's callbacks into EventBus messages.
 * onPrePush records the start time and total size. onProgress posts a percentage at most about
 * once per second. onError or onSuccess post one end event, carrying false or true. A flashType of
 * 3 selects the DIAL_* event names, and any other value selects the FLASH_* names.
 */
package app.ble.device;

import android.os.SystemClock;

import app.event.MessageEvent;
import app.util.AppLog;

import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.conn.PushFlashDataController;

import s.u.c.h;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

public final class FlashPushCallback implements PushFlashDataCallback {
    public long lastReportMillis;
    public long startTimeMillis;
    /**
     * Sum of the size deltas since the last progress report; it is reset to zero each time a
     * report window closes.
     */
    public long transferredBytes;
    /**
     * Last currentCRC seen, so each onProgress call adds only the growth since the previous call.
     */
    public long lastTransferredBytes;
    public long totalBytes;

    public final int flashType;
    public final BleDfuManager owner;

    public FlashPushCallback(BleDfuManager bleDfuManager, int flashType) {
        this.owner = bleDfuManager;
        this.flashType = flashType;
    }

    @Override
    public void onPrePush(PushFlashDataController pushFlashDataController, long totalCRC, long deviceCacheCRC) {
        h.e(pushFlashDataController, "pushFlashDataController");
        startTimeMillis = SystemClock.elapsedRealtime();
        // Saved for the transfer-rate line that onSuccess logs.
        totalBytes = totalCRC;
    }

    @Override
    public void onProgress(PushFlashDataController controller, int totalPack, int currentPack, long currentTotalCRC, long currentCRC) {
        h.e(controller, "controller");
        long curTime = SystemClock.elapsedRealtime();
        long deltaSize = currentCRC - lastTransferredBytes;

        transferredBytes += deltaSize;
        lastTransferredBytes = currentCRC;

        // lastReportMillis starts at 0, so the first call reports once the device has been up at
        // least one second; later reports need a full 1000 ms gap.
        if (curTime - lastReportMillis >= 1000) {
            if (currentPack != 0) {
                float progress = (float) currentPack / (float) totalPack * 100;
                AppLog.logger.info("progress  " + progress + "  packCurrent " + currentPack + " packTotal  " + totalPack + " ");

                if (flashType == 3) {
                    // Dial progress is truncated and shifted up by 100: pack 5 of 20 gives 25.0,
                    // which is posted as 125. The flash branch posts 25.0 unchanged.
                    EventBus.getDefault().post(new MessageEvent("DIAL_SEND_PROGRESS", 100 + (int) progress));
                } else {
                    EventBus.getDefault().post(new MessageEvent("FLASH_SEND_PROGRESS", progress));
                }
            }
            // The window resets even when currentPack is 0 and nothing was posted.
            lastReportMillis = curTime;
            transferredBytes = 0;
        }
    }

    @Override
    public void onError(PushFlashDataController controller, Throwable throwable) {
        h.e(controller, "controller");
        h.e(throwable, "throwable");
        if (flashType == 3) {
            EventBus.getDefault().post(new MessageEvent("DIAL_SEND_END", false));
            AppLog.logger.info("--- fundo  DIAL_SEND_END  false");
        } else {
            EventBus.getDefault().post(new MessageEvent("FLASH_SEND_END", false));
        }
        Objects.requireNonNull(owner);
        AppLog.logger.info("FLASH发送: 失败 " + throwable.getMessage());
    }

    @Override
    public void onSuccess(PushFlashDataController controller) {
        h.e(controller, "controller");
        Objects.requireNonNull(owner);
        final float usedTime = (SystemClock.elapsedRealtime() - startTimeMillis) / 1000f;
        AppLog.logger.info("FLASH发送: 完成");
        if (flashType == 3) {
            EventBus.getDefault().post(new MessageEvent("DIAL_SEND_END", true));
        } else {
            EventBus.getDefault().post(new MessageEvent("FLASH_SEND_END", true));
        }

        // The average rate is the total size over the elapsed seconds; for example, 204800 bytes
        // in 8.00 s gives 25600.00.
        String formatResult = String.format("效果: 用时 %.02f 秒，传输了 %d 字节，平均速率: %.02f", usedTime, totalBytes, (totalBytes / usedTime));
        h.d(formatResult, "java.lang.String.format(format, *args)");
        AppLog.logger.info(formatResult);
    }

    @Override
    public void onCancelled(PushFlashDataController controller) {
        h.e(controller, "controller");
        Objects.requireNonNull(owner);
    }
}
