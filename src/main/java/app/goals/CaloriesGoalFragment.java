/*
 * Shows a wheel of calorie targets from 100 to 30000 in steps of 100 and stores the chosen value
 * on the shared user record. initData fills and preselects the wheel and attaches
 * CaloriesSelectListener, which writes each selection into caloriesGoal. The Next button copies
 * caloriesGoal into the user record, saves it through the BleService instance and moves on, while
 * Previous only moves back. Views are looked up through a per-fragment id cache that onDestroyView
 * empties.
 */
package app.goals;

import android.view.View;
import android.widget.ImageView;

import app.base.BaseFragment;
import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卡路里目标设置
 */
public final class CaloriesGoalFragment extends BaseFragment {

    /**
     * Maps a view id to its found View; it is created lazily by _$_findCachedViewById and emptied
     * in onDestroyView, so views from a destroyed layout are not returned for a new one.
     */
    public HashMap viewCache;

    /**
     * Read once from the BleService singleton when the fragment is built; the Next button writes
     * the goal into this same object before saving it.
     */
    public final UserInfo user = BleService.Companion.getInstance().getUserInfo();

    /**
     * Kept until the wheel reports a selection. initData sets it to the value the wheel first
     * shows, so pressing Next without scrolling saves that value.
     */
    public float caloriesGoal = 350f;  //默认卡路里目标


    @Override
    public int getLayoutId() {
        return R.layout.fragment_calorices;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view for an id, or asks the root view and caches the result. While
     * getView() is null, it returns null without caching, so initData must run only while the
     * layout exists, because every lookup there is cast and dereferenced.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void initData() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage();
            }
        });

        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever caloriesGoal holds at click time: the preselected 3600 unless the
                // wheel has reported another index.
                user.setCaloriesGoal(caloriesGoal);
                BleService.Companion.getInstance().saveUserInfo(user);


                showNextPage();
            }
        });


        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_2_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());

        //卡路里设置
        List<String> stepList = new ArrayList<String>();
        // Index k holds (k + 1) * 100, which gives 300 entries from "100" to "30000".
        for (int i = 1; i <= 300; i++) {
            stepList.add(String.valueOf(i * 100));
        }
        WheelView wv_one = (WheelView) _$_findCachedViewById(ViewIds.wv_one);
        wv_one.setTextXOffset(10);
        wv_one.setLineSpacingMultiplier(2f);
        wv_one.setDividerType(WheelView.DividerType.FILL);
        wv_one.setTextColorCenter(getIconGreenColor());
        wv_one.setCurrentItem(35);
        // Mirrors the preselection in the field so the saved value matches the shown one even if
        // the listener never fires: index 35 is i = 36, so caloriesGoal becomes 3600.
        caloriesGoal = Float.parseFloat(stepList.get(35));
        wv_one.setLabel(getString(R.string.caloriesunit));
        wv_one.setAdapter(new ArrayWheelAdapter<String>(stepList));
        wv_one.setOnItemSelectedListener(new CaloriesSelectListener(this, stepList));
    }


}
