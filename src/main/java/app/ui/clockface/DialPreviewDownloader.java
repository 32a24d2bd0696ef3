/*
 * Produces a preview bitmap for one custom dial. subscribe asks the Bluetooth manager to download
 * the preview into the external cache directory as dial/<dialId>.preview.png. It then decodes that
 * file and emits the bitmap once before completing.
 */
package app.ui.clockface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.util.AppContext;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.CustomClockDialItem;

import java.io.File;
import java.util.Objects;

import q.a.u_2;
import q.a.v_2;

public final class DialPreviewDownloader<T> implements v_2<Bitmap> {

    public DialPreviewDownloader(CustomClockDialItem item, CustomDialAdapter adapter, ImageView imageView) {
        this.item = item;
        this.adapter = adapter;
    }

    public final CustomClockDialItem item;
    public final CustomDialAdapter adapter;

    @Override
    public final void subscribe(u_2<Bitmap> emitter) throws Exception {
        CustomDialAdapter customDialAdapter = this.adapter;
        CustomClockDialItem customClockDialItem = this.item;
        Objects.requireNonNull(customDialAdapter);
        // The file name is built only from dialId, so two items with the same id share one cache
        // file.
        File file = new File(AppContext.AppHolder.getContext().getExternalCacheDir(), "/dial/" + customClockDialItem.dialId + ".preview.png");
        KCTBluetoothManager.getInstance().customClockDialDownloadDialPreview(this.item, file);
        // BitmapFactory.decodeFile returns null when the file is missing or is not a decodable
        // image, and that null is what gets passed to onNext.
        emitter.onNext(BitmapFactory.decodeFile(file.getAbsolutePath()));
        emitter.onComplete();
    }
}
