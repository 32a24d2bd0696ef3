/*
 * Onboarding page where the user picks a height on three wheels and saves it, in centimetres, to
 * the user info held by BleService. setupWheels builds the value lists and wires the previous and
 * next buttons. It also sets each wheel's list and starting position from the stored
 * CURR_UNIT_HEIGHT preference, where 0 means cm and any other value means ft-in.
 * HeightWheelListener copies wheel selections into the feet and inches string fields, and the next
 * button turns those strings into the height float. The unit wheel swaps the other two wheels'
 * lists and writes the preference, which the listeners read again on every selection. setupWheels
 * runs from initData, from onVisible and on an UPDATE_UNIT_SET event.
 */
package app.onboarding;

import android.view.View;
import android.widget.ImageView;

import app.core.ViewIds;
import app.base.BaseFragment;
import app.event.MessageEvent;
import app.util.AppContext;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HeightFragment extends BaseFragment {
    /**
     * Id-to-view map, created lazily by _$_findCachedViewById and cleared in onDestroyView.
     */
    public HashMap cachedViews2;
    /**
     * In cm mode, feet holds the whole centimetre text and inches holds the ".N" fraction. In
     * ft-in mode they hold wheel text such as "5'" and "7\"". Both change through wheel
     * selections and are reset to match a wheel's starting position when a unit's lists are loaded.
     */
    public String feet = "170";
    public String inches = ".0";
    /**
     * Read once when the fragment is constructed. The next button writes the height into this
     * object and passes it to saveUserInfo.
     */
    public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();
    /**
     * Result of the last conversion, in centimetres. If parsing throws on next, the earlier value
     * (175.0 at first) is what gets saved.
     */
    public float height = 175.0F;

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_height;
    }

    @Override
    public void initData() {
        // Stays registered until onDestroy, across view recreations. For that reason onGetEvent
        // checks getView(), since events can arrive while no view exists.
        registerEventBus(this);
        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getWhiteDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());
        setupWheels();
    }

    // Wheels: whole value, fraction (or inches), and the unit (cm / ft-in).
    public final void setupWheels() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeightFragment.this.showPreviousPage();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In cm mode the two strings are joined and parsed, so "170" + ".0" gives 170.0.
                // In ft-in mode both fields are first rewritten from the wheel text and then
                // parsed as whole feet and inches.
                try {
                    if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0) {
                        HeightFragment.this.height = Float.parseFloat(HeightFragment.this.feet + HeightFragment.this.inches);
                    } else {
                        HeightFragment.this.setFeet(q.a.s0.a.O(HeightFragment.this.feet, "'", "", false, 4));
                        HeightFragment.this.setInches(q.a.s0.a.O(q.a.s0.a.O(HeightFragment.this.inches, "\"", "", false, 4), ".", "", false, 4));
                        // feet and inches to centimetres
                        float feetInCm = Integer.parseInt(HeightFragment.this.feet) * 30.48F;
                        // Example: fields parsing to 5 and 7 give 5 × 30.48 + 7 × 2.54 = 152.4 +
                        // 17.78 = 170.18 cm. The ft-in start of 7 and 0 gives 213.36.
                        HeightFragment.this.height = Integer.parseInt(HeightFragment.this.inches) * 2.54F + feetInCm;
                    }
                } catch (Exception e) {
                    // Any parse exception is only logged with a fixed prefix. height keeps its
                    // earlier value, and the lines below still save it and advance the page.
                    AppLog.Companion.v(new StringBuilder("\u8eab\u9ad8\u8f6c\u6362\u5f02\u5e38  ").append(e.toString()).toString());
                }
                HeightFragment.this.userInfo.setHeight(HeightFragment.this.height);
                BleService.Companion.getInstance().saveUserInfo(HeightFragment.this.userInfo);
                HeightFragment.this.showNextPage();
            }
        });
        // New lists are built on every setupWheels call and captured by the listeners created
        // below, so each rebuild replaces the lists those listeners index into.
        final List<String> cmValues = new ArrayList<>();
        final List<String> decimalValues = new ArrayList<>();
        final List<String> feetValues = new ArrayList<>();
        final List<String> inchValues = new ArrayList<>();
        // 101 entries, 120 to 220 cm, so the index is cm − 120.
        for (int i = 120; i <= 220; i++) {
            cmValues.add(String.valueOf(i));
        }
        // Ten fractions, ".0" to ".9", used by the second wheel in cm mode.
        for (int i = 0; i <= 9; i++) {
            decimalValues.add("." + i);
        }
        // Five entries, 3' to 7'; index 4 is 7'.
        for (int i = 3; i <= 7; i++) {
            feetValues.add(i + "'");
        }
        // Twelve entries, 0" to 11", used by the second wheel in ft-in mode.
        for (int i = 0; i <= 11; i++) {
            inchValues.add(i + "\"");
        }
        // Position 0 is cm and position 1 is ft-in, matching the values stored under
        // CURR_UNIT_HEIGHT.
        List unitNames = s.q.e.j(new String[]{AppContext.stringResolver.getString(R.string.sport_unit_cm), AppContext.stringResolver.getString(R.string.ftin)});
        int wheelOne = ViewIds.wv_one;
        ((WheelView) _$_findCachedViewById(wheelOne)).setTextXOffset(10);
        ((WheelView) _$_findCachedViewById(wheelOne)).setLineSpacingMultiplier(2.0f);
        ((WheelView) _$_findCachedViewById(wheelOne)).setDividerType(WheelView.DividerType.FILL);
        ((WheelView) _$_findCachedViewById(wheelOne)).setTextColorCenter(getIconGreenColor());
        List<String> list;
        // In cm mode the position is the current feet text minus 120, so the default "170" lands
        // on index 50; feet must hold plain digits here or parseInt throws. In ft-in mode the
        // fields are reset to 7' and 0" and the wheel to index 4.
        if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0) {
            ((WheelView) _$_findCachedViewById(wheelOne)).setCurrentItem(Integer.parseInt(this.feet) - 120);
            list = cmValues;
        } else {
            setFeet(feetValues.get(4));
            setInches(inchValues.get(0));
            ((WheelView) _$_findCachedViewById(wheelOne)).setCurrentItem(4);
            list = feetValues;
        }
        ((WheelView) _$_findCachedViewById(wheelOne)).setAdapter(new ArrayWheelAdapter(s.q.e.p(list)));
        ((WheelView) _$_findCachedViewById(wheelOne)).setOnItemSelectedListener(new HeightWheelListener(0, this, cmValues, feetValues));
        int wheelTwo = ViewIds.wv_two;
        ((WheelView) _$_findCachedViewById(wheelTwo)).setTextXOffset(10);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setLineSpacingMultiplier(2.0f);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setDividerType(WheelView.DividerType.FILL);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setTextColorCenter(getIconGreenColor());
        ((WheelView) _$_findCachedViewById(wheelTwo)).setCurrentItem(0);
        List<String> list2 = PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0 ? decimalValues : inchValues;
        ((WheelView) _$_findCachedViewById(wheelTwo)).setAdapter(new ArrayWheelAdapter(s.q.e.p(list2)));
        ((WheelView) _$_findCachedViewById(wheelTwo)).setOnItemSelectedListener(new HeightWheelListener(1, this, decimalValues, inchValues));
        int wheelThree = ViewIds.wv_three;
        ((WheelView) _$_findCachedViewById(wheelThree)).setTextXOffset(10);
        ((WheelView) _$_findCachedViewById(wheelThree)).setLineSpacingMultiplier(2.0f);
        ((WheelView) _$_findCachedViewById(wheelThree)).setCyclic(false);
        ((WheelView) _$_findCachedViewById(wheelThree)).setDividerType(WheelView.DividerType.FILL);
        ((WheelView) _$_findCachedViewById(wheelThree)).setTextColorCenter(getIconGreenColor());
        // The unit wheel's position mirrors the stored preference: 0 for cm, 1 for ft-in.
        if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0) {
            ((WheelView) _$_findCachedViewById(wheelThree)).setCurrentItem(0);
        } else {
            ((WheelView) _$_findCachedViewById(wheelThree)).setCurrentItem(1);
        }
        ((WheelView) _$_findCachedViewById(wheelThree)).setAdapter(new ArrayWheelAdapter(unitNames));
        ((WheelView) _$_findCachedViewById(wheelThree)).setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                WheelView firstWheel = (WheelView) HeightFragment.this._$_findCachedViewById(ViewIds.wv_one);
                WheelView secondWheel;
                ArrayWheelAdapter adapter;
                // Swaps both wheels' lists before the unit is stored, so later selections index
                // the list now displayed. Wheel positions and the feet/inches fields are reset to
                // the starting values of the new unit.
                if (index == 0) {
                    // cm reset: feet "170" puts the first wheel at 170 − 120 = 50, and inches
                    // becomes ".0".
                    HeightFragment.this.setFeet("170");
                    HeightFragment.this.setInches(decimalValues.get(0));
                    firstWheel.setCurrentItem(Integer.parseInt(HeightFragment.this.feet) - 120);
                    firstWheel.setAdapter(new ArrayWheelAdapter<>(cmValues));
                    secondWheel = (WheelView) HeightFragment.this._$_findCachedViewById(ViewIds.wv_two);
                    adapter = new ArrayWheelAdapter<>(decimalValues);
                } else {
                    // ft-in reset: feetValues.get(4) is 7', shown at first-wheel index 4, with 0"
                    // for inches.
                    HeightFragment.this.setFeet(feetValues.get(4));
                    HeightFragment.this.setInches(inchValues.get(0));
                    firstWheel.setCurrentItem(4);
                    firstWheel.setAdapter(new ArrayWheelAdapter<>(feetValues));
                    secondWheel = (WheelView) HeightFragment.this._$_findCachedViewById(ViewIds.wv_two);
                    adapter = new ArrayWheelAdapter<>(inchValues);
                }
                secondWheel.setCurrentItem(0);
                secondWheel.setAdapter(adapter);
                // Written last. HeightWheelListener and the next button read it on every use, and
                // StrideFragment reads and writes the same key, so the unit chosen here carries
                // over to that page.
                PreferenceHelper.instance.putInt("CURR_UNIT_HEIGHT", index);
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Dropping the entries makes lookups after a new view is created go to the new hierarchy
        // instead of returning views from the destroyed one.
        HashMap hashMap = this.cachedViews2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews2 == null) {
            this.cachedViews2 = new HashMap();
        }
        View view = (View) this.cachedViews2.get(Integer.valueOf(i));
        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Returns null without caching when the fragment has no view. Callers cast the result and
        // call methods on it straight away.
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.cachedViews2.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onVisible() {
        AppLog.Companion.v("viewResume");
        // Rebuilds everything each time the page becomes visible, so the wheels pick up a unit
        // changed elsewhere. This also replaces the button and wheel listeners and resets the
        // wheel positions.
        setupWheels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown makes the next view start with fresh lookups.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription started in initData.
        unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGetEvent(MessageEvent messageEvent) {
        // Without a view, every lookup in setupWheels would return null, so no rebuild is
        // attempted.
        if (Objects.equals(messageEvent.messageType, "UPDATE_UNIT_SET") && getView() != null) {
            setupWheels();
        }
    }

    public final void setFeet(String feet) {
        this.feet = feet;
    }

    public final void setInches(String inches) {
        this.inches = inches;
    }
}
