/*
 * Shows custom dial previews in a list. For each non-null CustomClockDialItem, convert starts a
 * DialPreviewDownloader that fetches and decodes the preview file, and a PreviewImageConsumer then
 * puts the bitmap into the row's preview ImageView.
 */
package app.ui.clockface;

import android.widget.ImageView;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.intersales.denverbfh14.R;
import com.valbelia.bluetooth.bean.CustomClockDialItem;

import java.util.List;

import q.a.s_2;

public final class CustomDialAdapter extends b_2 {

    public CustomDialAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(  c helper,   Object item) {
        // The cast throws ClassCastException for any other item type. A null item passes the cast
        // and skips the download.
        CustomClockDialItem customClockDialItem = (CustomClockDialItem) item;
        //表盘图片
        ImageView imageView = (ImageView) helper.b(R.id.img_watch_face_item_preview);
        helper.a(R.id.adb_send);
        if (customClockDialItem != null) {
            // 后台下载预览图，主线程显示
            s_2.create(new DialPreviewDownloader<>(customClockDialItem, this, imageView))
                    .subscribeOn(q.a.u0.a.e_3)
                    .observeOn(q.a.j0.b.a.a())
                    .subscribe(new PreviewImageConsumer(this, imageView), throwable -> { });
        }
    }
}
