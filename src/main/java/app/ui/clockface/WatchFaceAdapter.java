/*
 * Binds one watch-face row. It casts the item to CRPWatchFaceInfo and looks up the preview
 * ImageView. For a non-null item, it passes the preview and the reminder_delete mipmap into a
 * chained call ending at that view.
 */
package app.ui.clockface;

import android.widget.ImageView;

import app.util.AppContext;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;
import com.intersales.denverbfh14.R;

import java.util.List;

/**
 * 表盘adapter，绑定表盘预览图片
 */
public final class WatchFaceAdapter extends b_2 {

    public WatchFaceAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(c helper, Object item) {
        CRPWatchFaceInfo crpWatchFaceInfo = (CRPWatchFaceInfo) item;
        //表盘图片
        ImageView imageView = (ImageView) helper.b(R.id.img_watch_face_item_preview);
        helper.a(R.id.adb_send);
        // Unlike LocalDialAdapter, this adapter passes the send button id to helper.a even for a
        // null item.
        if (crpWatchFaceInfo != null) {
            //加载表盘预览图
            ((b.d.a.h) b.d.a.b_2.e(AppContext.AppHolder.getContext())
                    .n(crpWatchFaceInfo.getPreview())
                    .e(R.mipmap.reminder_delete))
                    .x(imageView);
        }
    }
}
