package app.feedback.image;

import android.widget.ImageView;

import b.e.a.c.a.c;

import com.intersales.denverbfh14.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class ImageSelectAdapter extends b.e.a.c.a.b_2<LocalMedia, c> {
    @Override
    public void convert(c baseViewHolder, LocalMedia localMedia) {
        s.u.c.h.e(baseViewHolder, "helper");
        s.u.c.h.e(localMedia, "item");
        b.d.a.b_2.e(this.mContext).n(localMedia.b).x((ImageView) baseViewHolder.b(R.id.imageView));
        baseViewHolder.a(R.id.imageDel);
    }

    /**
     * Every row inflates item_selectimg; the list is the initial data.
     */
    public ImageSelectAdapter(List<LocalMedia> list) {
        super(R.layout.item_selectimg, list);
    }
}
