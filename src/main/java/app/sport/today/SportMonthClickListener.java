/*
 * Handles a tap on a month in the sport month list. The tapped month becomes the fragment's
 * selected date and the only selected item, and the list is redrawn. The heading then shows that
 * month and year, and the presenter reloads data for the date and the fragment's model type. The
 * month list and adapter are shared with the fragment, so the flags set here are what the adapter
 * draws.
 */
package app.sport.today;

import android.view.View;

import app.core.ViewIds;
import app.sport.history.item.SportMonthAdapter;
import app.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradanor.orunningplus.bean.SportMonthBean;
import com.dradanor.orunningplus.function.main.today.SportFragment;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.Date;
import java.util.List;

public final class SportMonthClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final SportMonthAdapter adapter;
    public final SportFragment fragment;
    public final String[] monthNames;
    public final List<SportMonthBean> months;

    public SportMonthClickListener(SportFragment sportFragment, List<SportMonthBean> list, SportMonthAdapter sportMonthAdapter, String[] strArr) {
        this.fragment = sportFragment;
        this.months = list;
        this.adapter = sportMonthAdapter;
        this.monthNames = strArr;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SportFragment sportFragment = this.fragment;
        // position must be a valid index into months, or get throws IndexOutOfBoundsException.
        Date date = ((SportMonthBean) this.months.get(position)).getDate();
        sportFragment.selectedDate = date;
        // Every flag is cleared before the tapped one is set, so exactly one month is selected
        // afterwards.
        for (SportMonthBean month : this.months) {
            month.setSelect(false);
        }
        ((SportMonthBean) this.months.get(position)).setSelect(true);
        this.adapter.notifyDataSetChanged();
        ThemeTextView themeTextView = (ThemeTextView) this.fragment._$_findCachedViewById(ViewIds.tv_date_str);
        StringBuilder builder = new StringBuilder();
        // getMonth is treated as 1-based, so month 3 reads monthNames[2], and the heading becomes
        // that name, a space and the year.
        builder.append(this.monthNames[DateUtils.helper.getMonth(this.fragment.selectedDate) - 1]);
        builder.append(' ');
        builder.append(DateUtils.helper.getYear(this.fragment.selectedDate));
        themeTextView.setText(builder.toString());
        // Data is reloaded only when the fragment already has a presenter.
        if (this.fragment.mPresenter != null) {
            this.fragment.getPresenter().loadData(this.fragment.selectedDate, this.fragment.modelType);
        }
    }
}
