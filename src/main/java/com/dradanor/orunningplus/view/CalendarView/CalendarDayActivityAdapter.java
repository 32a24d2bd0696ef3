/*
 * Shows a list of bitmaps in a BaseQuickAdapter list, one row per bitmap, each drawn into the row
 * layout's img_calendar_daysport image view.
 */
package com.dradanor.orunningplus.view.CalendarView;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.intersales.denverbfh14.R;

import java.util.List;

public class CalendarDayActivityAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public CalendarDayActivityAdapter(int layoutId) {
        super(layoutId);
    }

    public CalendarDayActivityAdapter(int layoutId, List<Bitmap> Bitmaps) {
        super(layoutId, Bitmaps);
    }

    public CalendarDayActivityAdapter(List<Bitmap> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder helper, Bitmap info) {
        // The row layout must contain this id; the view holder caches the lookup, and a null
        // bitmap clears the image.
        ImageView img = helper.getView(R.id.img_calendar_daysport);
        img.setImageBitmap(info);
    }

}
