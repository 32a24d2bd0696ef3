/*
 * Shows the sleep goal step with an hour wheel (1 to 12) and a minute wheel (0 to 60) and saves
 * the total in minutes on the shared user record. SleepHourListener and SleepMinuteListener store
 * the selected texts in hours and minutes. Only the Next button turns them into the integer
 * sleepGoal, so sleepGoal holds the old total until then. Previous moves back without saving.
 * Views are looked up through a per-fragment id cache emptied in onDestroyView.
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
 * 睡眠目标设置
 */
public final class SleepGoalFragment extends BaseFragment {

    public HashMap viewCache;

    public final UserInfo user = BleService.Companion.getInstance().getUserInfo();

    /**
     * Total sleep in minutes; 480 = 8 h * 60, which agrees with the hours and minutes defaults
     * below.
     */
    public int sleepGoal = 480;     //默认睡眠时间
    /**
     * Kept as strings exactly as the wheels list them and parsed only on Next, so they must stay
     * numeric or Integer.parseInt throws.
     */
    public String hours = "8";
    public String minutes = "0";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_goals_sleep;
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
     * Returns the cached view or finds it under the root view and caches it. With no root view it
     * returns null uncached, so the lookups in initData need the layout to exist.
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
            public final void onClick(View v) {
                showPreviousPage();
            }
        });

        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Combines the two wheel texts; for example, hours "7" and minutes "30" give 7 *
                // 60 + 30 = 450.
                sleepGoal = (Integer.parseInt(hours) * 60) + Integer.parseInt(minutes);


                user.setSleepGoal(sleepGoal);
                BleService.Companion.getInstance().saveUserInfo(user);

                showNextPage();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_2_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());
        final List hoursList = new ArrayList();
        final List minutesList = new ArrayList();

        // Index k holds k + 1, so index 7 is "8".
        for (int i = 1; i <= 12; i++) {
            hoursList.add(String.valueOf(i));
        }
        // i runs from 0 to 60 inclusive, which gives 61 entries where index k holds k.
        for (int i = 0; i <= 60; i++) {
            minutesList.add(String.valueOf(i));
        }
        WheelView wv_one = (WheelView) _$_findCachedViewById(ViewIds.wv_one);
        wv_one.setTextXOffset(10);
        wv_one.setLineSpacingMultiplier(2.0F);
        wv_one.setDividerType(WheelView.DividerType.FILL);
        wv_one.setTextColorCenter(getIconGreenColor());
        // Preselects "8" to match the hours default, so Next before any scroll saves what is
        // displayed.
        wv_one.setCurrentItem(7);
        wv_one.setLabel("h");
        wv_one.setAdapter(new ArrayWheelAdapter(hoursList));
        wv_one.setOnItemSelectedListener(new SleepHourListener(this, hoursList));
        WheelView wv_two = (WheelView) _$_findCachedViewById(ViewIds.wv_two);
        wv_two.setTextXOffset(10);
        wv_two.setLineSpacingMultiplier(2.0F);
        wv_two.setDividerType(WheelView.DividerType.FILL);
        wv_two.setTextColorCenter(getIconGreenColor());
        wv_two.setLabel("min");
        // Index 0 is "0", matching the minutes default.
        wv_two.setCurrentItem(0);
        wv_two.setAdapter(new ArrayWheelAdapter(minutesList));
        wv_two.setOnItemSelectedListener(new SleepMinuteListener(this, minutesList));
    }
}
