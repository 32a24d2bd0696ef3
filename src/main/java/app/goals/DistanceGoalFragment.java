/*
 * Shows the distance goal step, with one wheel of distances from 1.0 to 30.0 in half steps and a
 * second wheel of two unit labels, and saves the goal on the shared user record. Both wheels
 * report to UnitWheelListener, told apart by the index 0 or 1 passed in, and both hand it the
 * distance list. NextClickListener writes distanceGoal into the user record and saves it, while
 * PreviousClickListener only moves back. Views come from a per-fragment id cache that
 * onDestroyView empties.
 */
package app.goals;

import android.view.View;
import android.widget.ImageView;

import app.base.BaseFragment;
import app.core.ViewIds;
import app.util.AppContext;
import app.util.AppLog;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.UnitWheelListener;

/**
 * 距离目标设置
 */
public final class DistanceGoalFragment extends BaseFragment {
    /**
     * Maps a view id to its found View; it is created lazily on first lookup and cleared in
     * onDestroyView so that stale views are not reused.
     */
    public HashMap viewCache;

    public UserInfo user = BleService.Companion.getInstance().getUserInfo();

    /**
     * Starts at 5.0, the value the first wheel is preset to; NextClickListener saves whatever this
     * holds when Next is pressed.
     */
    public float distanceGoal = 5.0f;

    public DistanceGoalFragment() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_distance;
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
     * Returns the cached view or finds it under the root view and caches it. Before the view
     * exists it returns null uncached, and initData would then fail on its casts.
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
        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_2_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());
        AppLog.Companion.log("-------------------------   distance");

        ((ImageView) _$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener(new PreviousClickListener(this));
        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new NextClickListener(this));

        List distanceList = new ArrayList();
        // i counts tenths: starting at 10 and adding 5 up to 300 yields 59 entries, and
        // String.valueOf of the float gives "1.0", "1.5" and so on up to "30.0".
        int i = 10;

        // 1.0 to 30.0 in steps of 0.5
        while (i <= 300) {
            distanceList.add(String.valueOf(((float) i / (float) 10)));
            i += 5;
        }

        List distanceUnitList = s.q.e.j(new String[]{
                AppContext.Companion.getString(R.string.kmdistanceunit),
                AppContext.Companion.getString(R.string.imdistanceunit)
        });

        WheelView wv_one = (WheelView) _$_findCachedViewById(ViewIds.wv_one);
        wv_one.setTextXOffset(10);
        wv_one.setLineSpacingMultiplier(2.0F);
        wv_one.setDividerType(WheelView.DividerType.FILL);
        wv_one.setTextColorCenter(getIconGreenColor());
        // Index 8 is i = 10 + 8 * 5 = 50, so "5.0" is shown first, matching the distanceGoal
        // default.
        wv_one.setCurrentItem(8);
        wv_one.setAdapter(new ArrayWheelAdapter(distanceList));
        wv_one.setOnItemSelectedListener(new UnitWheelListener(0, this, distanceList));
        WheelView wv_two = (WheelView) _$_findCachedViewById(ViewIds.wv_two);
        wv_two.setTextXOffset(10);
        wv_two.setLineSpacingMultiplier(2.0F);
        wv_two.setDividerType(WheelView.DividerType.FILL);
        wv_two.setTextColorCenter(getIconGreenColor());
        wv_two.setCyclic(false);
        wv_two.setAdapter(new ArrayWheelAdapter(distanceUnitList));
        // Uses the same listener class as the first wheel, with index 1 marking the unit wheel; it
        // also receives the distance list.
        wv_two.setOnItemSelectedListener(new UnitWheelListener(1, this, distanceList));
    }
}
