/*
 * Binds one entry of the sport type picker. The icon switches between the selected and the normal
 * drawable that the SportModelItem supplies, and the label shows its type text. A null holder
 * skips every view update.
 */
package app.sport.history.item;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.SportModelItem;

import java.util.List;

public final class SportModelAdapter extends BaseQuickAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object itemParam) {
        SportModelItem item = (SportModelItem)itemParam;

        if (item.isSelect()) {
            if (helper != null) {

                helper.setImageResource(R.id.iv_sport_type, item.getSelectRecuseId());
            }
        } else {
            if (helper != null) {

                helper.setImageResource(R.id.iv_sport_type, item.getRecuseId());
            }
        }
        if (helper != null) {
            helper.setText(R.id.tv_sport_type, item.getModelTypeStr());
        }

    }

    public SportModelAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

}
