/*
 * Builds the workout history screen in initData. It sets up a list of workouts, a horizontal strip
 * of the last twelve months, a month-and-year title, and a four-column grid of sport types shown
 * in a dialog. Every list gets a click listener class that receives this fragment. Each time the
 * fragment becomes visible, onVisible asks SportPresenter for the workouts of selectedDate's month
 * and of modelType, and the presenter hands them back through showSports. selectedDate and
 * modelType are public fields read on every reload.
 */
package com.dradanor.orunningplus.function.main.today;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.sport.history.item.SportHistoryAdapter;
import app.sport.history.item.SportModelAdapter;
import app.sport.history.item.SportMonthAdapter;
import app.sport.today.SportBeanClickListener;
import app.sport.today.SportModeClickListener;
import app.sport.today.SportMonthClickListener;
import app.util.DateUtils;

import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.SportModelItem;
import com.dradanor.orunningplus.bean.SportMonthBean;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.intersales.denverbfh14.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The workout history tab: the last twelve months to pick from, a sport-type filter and the
 * chosen month's workouts of that type, newest first. A workout opens its report.
 */
public final class SportFragment extends BaseFragment {
    /** Type code, name, icon and chosen icon of each entry of the sport-type filter; 0 is every type. */
    private static final int[][] MODES = {
            {0, R.string.sport_type_all, R.mipmap.reminder_custom_unselect, R.mipmap.type_sport_select},
            {1, R.string.sport_type_walk, R.mipmap.management_walking, R.mipmap.sport_walking},
            {2, R.string.sport_type_run, R.mipmap.management_running, R.mipmap.sport_running},
            {3, R.string.sport_type_runindoor, R.mipmap.management_runindoor, R.mipmap.sport_runindoor},
            {4, R.string.sport_type_hiking, R.mipmap.management_hiking, R.mipmap.sport_hiking},
            {5, R.string.sport_type_cross_run, R.mipmap.management_running, R.mipmap.sport_running},
            {6, R.string.sport_type_cycing, R.mipmap.management_cycling, R.mipmap.sport_cycling},
            {7, R.string.sport_type_swim, R.mipmap.management_swimming, R.mipmap.sport_swimming},
            {8, R.string.sport_type_badminton, R.mipmap.management_badminton, R.mipmap.sport_badminton_small},
            {9, R.string.sport_type_baseball, R.mipmap.management_baseball, R.mipmap.sport_baseball_small},
            {10, R.string.sport_type_basketball, R.mipmap.management_basketball, R.mipmap.sport_basketball_small},
            {11, R.string.sport_type_football, R.mipmap.management_football, R.mipmap.sport_football_small},
            {12, R.string.sport_type_skipping, R.mipmap.management_skipping, R.mipmap.sport_skipping_small},
            {13, R.string.sport_type_tabletennis, R.mipmap.management_tabletennis, R.mipmap.sport_tabletennis_small},
            {14, R.string.sport_type_volleyball, R.mipmap.management_volleyball, R.mipmap.sport_volleyball_small},
            {15, R.string.sport_type_yoga, R.mipmap.management_yoga, R.mipmap.sport_yoga_small},
            {16, R.string.sport_type_tennis, R.mipmap.management_tennis, R.mipmap.sport_type_tennis},
    };

    /**
     * Views found so far, keyed by id; cleared in onDestroyView.
     */
    public HashMap _$_findViewCache;
    public SportPresenter mPresenter;
    public Date selectedDate = new Date();
    /** The sport type shown; 0 is every type. */
    public int modelType = 0;
    public AlertDialog modeDialog;
    private SportHistoryAdapter historyAdapter;

    /**
     * Looks each id up once per view tree and caches the result. Before the view exists it returns
     * null without caching. A missing id is stored as null and looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    public SportPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sport;
    }

    @Override
    public void initData() {
        // onVisible calls this presenter, so initData has to run before the fragment first becomes
        // visible.
        mPresenter = new SportPresenter(this);
        // Starts empty; showSports fills it.
        historyAdapter = new SportHistoryAdapter(R.layout.item_sport_history, new ArrayList<SportBean>());
        historyAdapter.setOnItemClickListener(new SportBeanClickListener(this));
        RecyclerView history = (RecyclerView) _$_findCachedViewById(R.id.rv_sport_history);
        history.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        history.setAdapter(historyAdapter);

        String[] monthNames = new String[12];
        // Index 0 is January, so a month numbered 1 to 12 needs one subtracted.
        int[] monthIds = {R.string.longjanuary, R.string.longfebruary, R.string.longmarch, R.string.longapril,
                R.string.longmay, R.string.longjune, R.string.longjuly, R.string.longaugust,
                R.string.longseptember, R.string.longoctober, R.string.longnovember, R.string.longdecember};
        for (int i = 0; i < 12; i++) {
            monthNames[i] = getString(monthIds[i]);
        }
        List<SportMonthBean> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // Going back eleven months and then forward twelve times puts the current month last: in
        // March the strip runs from the April before to this March. Calendar clamps the day, so
        // starting from 31 March the first entry falls on 30 April.
        calendar.add(Calendar.MONTH, -11);
        for (int i = 0; i < 12; i++) {
            // Only the last entry, the current month, starts selected.
            months.add(new SportMonthBean(calendar.getTime(), i == 11));
            calendar.add(Calendar.MONTH, 1);
        }
        SportMonthAdapter monthAdapter = new SportMonthAdapter(R.layout.item_sport_month, months);
        monthAdapter.setOnItemClickListener(new SportMonthClickListener(this, months, monthAdapter, monthNames));
        RecyclerView monthList = (RecyclerView) _$_findCachedViewById(R.id.rv_sport_month);
        monthList.setLayoutManager(new LinearLayoutManager(getActivityContext(), RecyclerView.HORIZONTAL, false));
        monthList.setAdapter(monthAdapter);
        // Shows the newest month at once instead of the oldest.
        monthList.scrollToPosition(11);
        ((ThemeTextView) _$_findCachedViewById(R.id.tv_date_str)).setText(
                monthNames[DateUtils.helper.getMonth(selectedDate) - 1] + " " + DateUtils.helper.getYear(selectedDate));

        List<SportModelItem> modes = new ArrayList<>();
        for (int[] mode : MODES) {
            // The entry equal to modelType starts selected; on the first build that is 0, every
            // type.
            modes.add(new SportModelItem(mode[0], getString(mode[1]), mode[2], mode[3], mode[0] == modelType));
        }
        RecyclerView modeList = new RecyclerView(getActivityContext());
        // Seventeen entries in four columns fill five rows, the last row holding one.
        modeList.setLayoutManager(new GridLayoutManager(getActivityContext(), 4));
        SportModelAdapter modeAdapter = new SportModelAdapter(R.layout.item_sport_mode, modes);
        modeAdapter.setOnItemClickListener(new SportModeClickListener(this, modeList));
        modeList.setAdapter(modeAdapter);
        modeDialog = new AlertDialog.Builder(getActivityContext()).setView(modeList).create();
        // The single dialog built here is reused on each tap.
        _$_findCachedViewById(R.id.tv_sport_mode).setOnClickListener(v -> modeDialog.show());
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onVisible() {
        // Reloads on every return to the tab, using the current date and type.
        mPresenter.loadData(selectedDate, modelType);
    }

    public void showSports(List<SportBean> sports) {
        // Copies the list so the adapter never holds the caller's list.
        historyAdapter.setNewData(new ArrayList<>(sports));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed tree; clearing the cache forces fresh lookups
        // in the new one.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
