/*
 * Binds one sport type row of a list. A selected row shows its underline in the selected tab
 * colour, while other rows hide the line and use black. The row's label is chosen from the bean's
 * type code. Selection lives in each bean, so a change shows only after the adapter rebinds the
 * row.
 */
package app.core.picker;

import android.view.View;

import app.util.AppContext;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.SportTypeBean;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.List;

public final class SportTypeAdapter2 extends BaseQuickAdapter {
    public SportTypeAdapter2(int layoutId, List data) {
        super(layoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        int color;
        // Items must be SportTypeBean instances, or this cast throws ClassCastException.
        SportTypeBean sportTypeBean = (SportTypeBean) item;
        View line = helper.getView(R.id.view_line);
        ThemeTextView themeTextView = (ThemeTextView) helper.getView(R.id.tv_select_type);
        if (sportTypeBean.isSelect()) {
            // 0 is View.VISIBLE and the 8 below is View.GONE, so an unselected row's line takes up
            // no space.
            line.setVisibility(0);
            color = AppContext.AppHolder.getColor(R.color.toolbarTabSelected);
        } else {
            line.setVisibility(8);
            color = AppContext.AppHolder.getColor(R.color.black);
        }
        // Both branches set the colour on every bind, so a recycled row never keeps the colour of
        // its previous item.
        themeTextView.setTextColor(color);
        // Codes 1 to 15 each pick one label string. Any other code returns without setting text,
        // so the label keeps whatever it last showed.
        switch (sportTypeBean.getType()) {
            case 1:
                helper.setText(R.id.tv_select_type, R.string.sport_type_walk);
                return;
            case 2:
                helper.setText(R.id.tv_select_type, R.string.sport_type_run);
                return;
            case 3:
                helper.setText(R.id.tv_select_type, R.string.sport_type_runindoor);
                return;
            case 4:
                helper.setText(R.id.tv_select_type, R.string.sport_type_hiking);
                return;
            case 5:
                helper.setText(R.id.tv_select_type, R.string.sport_type_cross_run);
                return;
            case 6:
                helper.setText(R.id.tv_select_type, R.string.sport_type_cycing);
                return;
            case 7:
                helper.setText(R.id.tv_select_type, R.string.sport_type_swim);
                return;
            case 8:
                helper.setText(R.id.tv_select_type, R.string.sport_type_badminton);
                return;
            case 9:
                helper.setText(R.id.tv_select_type, R.string.sport_type_baseball);
                return;
            case 10:
                helper.setText(R.id.tv_select_type, R.string.sport_type_basketball);
                return;
            case 11:
                helper.setText(R.id.tv_select_type, R.string.sport_type_football);
                return;
            case 12:
                helper.setText(R.id.tv_select_type, R.string.sport_type_skipping);
                return;
            case 13:
                helper.setText(R.id.tv_select_type, R.string.sport_type_tabletennis);
                return;
            case 14:
                helper.setText(R.id.tv_select_type, R.string.sport_type_volleyball);
                return;
            case 15:
                helper.setText(R.id.tv_select_type, R.string.sport_type_yoga);
                return;
            default:
                return;
        }
    }
}
