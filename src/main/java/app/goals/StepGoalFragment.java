/*
 * Shows a wheel of step targets from 3000 to 50000 in steps of 1000 and saves the chosen value on
 * the shared user record. initData wires Previous and Next, sets the header colors, fills and
 * preselects the wheel, and attaches StepSelectListener, which keeps stepGoal in line with the
 * wheel. Next copies stepGoal into the user record, saves it through the BleService instance and
 * advances, while Previous only moves back.
 */
package app.goals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 步数目标设置
 */
public final class StepGoalFragment extends BaseFragment {

    /**
     * Maps a view id to its found View; it is created lazily on first lookup and emptied in
     * onDestroyView so a recreated layout never gets views from the old one.
     */
    public HashMap viewCache;

    public UserInfo user = BleService.Companion.getInstance().getUserInfo();

    public int stepGoal = 7000;     //默认的步数目标


    /**
     * Inflates the same layout that getLayoutId names, passing false so the fragment system
     * attaches the view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goals_step, container, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goals_step;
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
     * Returns the cached view or finds it under the root view and caches it. While getView() is
     * null it returns null uncached, so initData must run only after the layout is inflated.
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
                // stepGoal is still 7000 unless a selection was reported.
                user.setStepGoal(stepGoal);
                BleService.Companion.getInstance().saveUserInfo(user);

                showNextPage();
            }
        });


        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_2_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());

        //计步设置
        List<String> stepList = new ArrayList<String>();
        // Index k holds (k + 3) * 1000, which gives 48 entries from "3000" to "50000".
        for (int i = 3; i <= 50; i++) {
            stepList.add(String.valueOf(i * 1000));
        }
        WheelView wv_one = (WheelView) _$_findCachedViewById(ViewIds.wv_one);
        wv_one.setTextXOffset(10);
        wv_one.setLineSpacingMultiplier(2f);
        wv_one.setDividerType(WheelView.DividerType.FILL);
        wv_one.setTextColorCenter(getIconGreenColor());
        // Index 4 is i = 7, that is "7000", the same as the stepGoal default, so Next without
        // scrolling saves what is displayed.
        wv_one.setCurrentItem(4);
        wv_one.setLabel(getString(R.string.welcome_setmysetp_title));
        wv_one.setAdapter(new ArrayWheelAdapter<String>(stepList));
        wv_one.setOnItemSelectedListener(new StepSelectListener(this,stepList));
    }
}
