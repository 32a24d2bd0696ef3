/*
 * Fills a row for a locally stored dial. For a non-null LocalDialBean it logs the preview path,
 * then passes that path, the reminder_delete mipmap and the row's preview ImageView into a chained
 * call on the app context. After that, the send button id goes to helper.a.
 */
package app.ui.clockface;

import android.widget.ImageView;

import app.util.AppContext;
import app.util.AppLog;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.LocalDialBean;

import java.util.List;

public final class LocalDialAdapter extends b_2 {

    public LocalDialAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * 表盘界面
     */
    @Override
    public void convert(  c helper, Object item) {
        LocalDialBean dialBean = (LocalDialBean) item;
        // A null item is skipped entirely, so this method leaves that row untouched.
        if (dialBean != null) {
            //表盘图片
            ImageView imageView = (ImageView) helper.b(R.id.img_watch_face_item_preview);
            AppLog.logger.log("DialAdapter " + dialBean.getDialPreviewPath());
            ((b.d.a.h) b.d.a.b_2.e(AppContext.AppHolder.getContext())
                    .n(dialBean.getDialPreviewPath())
                    .e(R.mipmap.reminder_delete))
                    .x(imageView);
            helper.a(R.id.adb_send);
        }
    }

}
