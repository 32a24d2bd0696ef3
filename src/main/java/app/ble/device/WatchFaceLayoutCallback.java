/*
 * When the watch reports its watch-face layout, loads the image file at filePath, fits it to the
 * reported width and height, and can build a thumbnail at the reported thumbnail size. It then
 * sends both, with the reported compression type, through the owning BleDialSender's connection.
 * Progress and the final result reach the app through a new FileTransListener, which posts
 * DIAL_SEND events on the EventBus; nothing is sent when the connection is null.
 */
package app.ble.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.bean.CRPWatchFaceBackgroundInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.crrepa.ble.conn.callback.CRPDeviceWatchFaceLayoutCallback;

import java.util.Objects;

import s.u.c.h;

public final class WatchFaceLayoutCallback implements CRPDeviceWatchFaceLayoutCallback {
    public final String filePath;
    public final BleDialSender owner;

    @Override
    public final void onWatchFaceLayoutChange(CRPWatchFaceLayoutInfo info) {
        BleDialSender bleDialSender = this.owner;
        String path = this.filePath;
        Objects.requireNonNull(bleDialSender);
        if (info == null) {
            throw new NullPointerException("Expression 'info' must not be null");
        }
        int height = info.getHeight();
        int width = info.getWidth();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so the decoded size is the file's own pixel size, which the
        // size check below compares against.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Rescales only when the file decoded and both reported sizes are positive. For example, a
        // 360 by 360 image and a 240 by 240 layout give a 240 by 240 bitmap, while a reported size
        // of 0 keeps the original.
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int thumWidth = info.getThumWidth();
        int thumHeight = info.getThumHeight();
        Bitmap thumbnail = null;
        if (thumHeight > 0 && thumWidth > 0) {
            h.d(bitmap, "bitmap");
            h.e(bitmap, "bitmap");
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scale factors are the ratios of thumbnail size to bitmap size; a 240 by 240 bitmap
            // with a 120 by 120 thumbnail gets 0.5 on each axis, so the result is about 120 by
            // 120.
            matrix.postScale(((float) thumWidth) / ((float) bitmapWidth), ((float) thumHeight) / ((float) bitmapHeight));
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        }
        // thumbnail stays null when either thumbnail size is zero or less.
        CRPWatchFaceBackgroundInfo backgroundInfo = new CRPWatchFaceBackgroundInfo(bitmap, thumbnail, info.getCompressionType());
        CRPBleConnection connection = bleDialSender.connection;
        if (connection != null) {
            connection.sendWatchFaceBackground(backgroundInfo, new FileTransListener());
        }
    }

    public WatchFaceLayoutCallback(BleDialSender bleDialSender, String filePath) {
        this.owner = bleDialSender;
        this.filePath = filePath;
    }
}
