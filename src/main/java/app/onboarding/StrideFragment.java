/*
 * Onboarding page where the user picks a stride length on three wheels and saves it, in
 * centimetres, to the user info held by BleService. setupWheels fills the value lists and wires
 * the previous and next buttons. It also picks lists and starting positions from the
 * CURR_UNIT_HEIGHT preference (0 for cm, any other value for ft-in) and resets feet and inches to
 * those positions. StrideWheelListener copies wheel selections into the two string fields, and the
 * next button converts them into the stride float. The unit wheel swaps lists and writes the same
 * preference key the height page uses, so both pages share one unit setting.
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

public final class StrideFragment extends BaseFragment {
    /**
     * Id-to-view map, created lazily by _$_findCachedViewById and cleared in onDestroyView.
     */
    public HashMap cachedViews3;
    /**
     * In cm mode, feet holds the whole centimetre text and inches holds the ".N" fraction. In
     * ft-in mode they hold wheel text such as "3'" and "2\"". Both are set to the wheels' starting
     * positions when the wheels are built or the unit changes, and otherwise follow wheel selections.
     */
    public String feet = "55";
    public String inches = ".0";
    /**
     * Read once at construction. The next button stores the stride in this object and passes it to
     * saveUserInfo.
     */
    public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();
    /**
     * Last converted stride, in centimetres. It is the value saved when conversion throws, 55.0
     * before any successful click.
     */
    public float stride = 55.0F;

    @Override
    public void initListeners() {
    }

    @Override
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stride;
    }

    @Override
    public void initData() {
        // Stays registered until onDestroy, across view recreations. onGetEvent therefore checks
        // getView() before rebuilding.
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
                StrideFragment.this.showPreviousPage();
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In cm mode the joined text is parsed, so "55" + ".0" gives 55.0. In ft-in mode
                // the fields are first rewritten from the wheel text and then parsed as whole feet
                // and inches.
                try {
                    if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0) {
                        StrideFragment.this.stride = Float.parseFloat(StrideFragment.this.feet + StrideFragment.this.inches);
                    } else {
                        StrideFragment.this.setFeet(q.a.s0.a.O(StrideFragment.this.feet, "'", "", false, 4));
                        StrideFragment.this.setInches(q.a.s0.a.O(q.a.s0.a.O(StrideFragment.this.inches, "\"", "", false, 4), ".", "", false, 4));
                        // feet and inches to centimetres
                        float feetInCm = Integer.parseInt(StrideFragment.this.feet) * 30.48F;
                        // Example: fields parsing to 3 and 2 give 3 × 30.48 + 2 × 2.54 = 91.44 +
                        // 5.08 = 96.52 cm. The ft-in start of 3 and 0 gives 91.44.
                        StrideFragment.this.stride = Integer.parseInt(StrideFragment.this.inches) * 2.54F + feetInCm;
                    }
                } catch (Exception e) {
                    // A parse exception is only logged with a fixed prefix. stride keeps its
                    // earlier value and is still saved below.
                    AppLog.Companion.v(new StringBuilder("\u8eab\u9ad8\u8f6c\u6362\u5f02\u5e38  ").append(e.toString()).toString());
                }
                // Saved whether or not the conversion succeeded, and then the page advances.
                StrideFragment.this.userInfo.setStride(StrideFragment.this.stride);
                BleService.Companion.getInstance().saveUserInfo(StrideFragment.this.userInfo);
                StrideFragment.this.showNextPage();
            }
        });
        // New lists are built on every call and captured by the listeners below, so a rebuild
        // replaces what those listeners index into.
        final List<String> cmValues = new ArrayList<>();
        final List<String> decimalValues = new ArrayList<>();
        final List<String> feetValues = new ArrayList<>();
        final List<String> inchValues = new ArrayList<>();
        // 101 entries, 50 to 150 cm; index 5 is "55".
        for (int i = 50; i <= 150; i++) {
            cmValues.add(String.valueOf(i));
        }
        for (int i = 0; i <= 9; i++) {
            decimalValues.add("." + i);
        }
        // Five entries, 3' to 7'; index 0 is 3'.
        for (int i = 3; i <= 7; i++) {
            feetValues.add(i + "'");
        }
        // Twelve entries, 0" to 11", used by the second wheel in ft-in mode.
        for (int i = 0; i <= 11; i++) {
            inchValues.add(i + "\"");
        }
        // Position 0 is cm and position 1 is ft-in, matching the stored preference values.
        List unitNames = s.q.e.j(new String[]{AppContext.stringResolver.getString(R.string.sport_unit_cm), AppContext.stringResolver.getString(R.string.ftin)});
        int wheelOne = ViewIds.wv_one;
        ((WheelView) _$_findCachedViewById(wheelOne)).setTextXOffset(10);
        ((WheelView) _$_findCachedViewById(wheelOne)).setLineSpacingMultiplier(2.0f);
        ((WheelView) _$_findCachedViewById(wheelOne)).setDividerType(WheelView.DividerType.FILL);
        ((WheelView) _$_findCachedViewById(wheelOne)).setTextColorCenter(getIconGreenColor());
        List<String> list;
        // Unlike the height page, the position here is fixed and feet is set from the same index,
        // so field and wheel start in step. cm index 5 gives "55"; ft-in index 0 gives 3'.
        if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0) {
            ((WheelView) _$_findCachedViewById(wheelOne)).setCurrentItem(5);
            list = cmValues;
            setFeet(cmValues.get(5));
        } else {
            ((WheelView) _$_findCachedViewById(wheelOne)).setCurrentItem(0);
            list = feetValues;
            setFeet(feetValues.get(0));
        }
        ((WheelView) _$_findCachedViewById(wheelOne)).setAdapter(new ArrayWheelAdapter(s.q.e.p(list)));
        ((WheelView) _$_findCachedViewById(wheelOne)).setOnItemSelectedListener(new StrideWheelListener(0, this, cmValues, feetValues));
        int wheelTwo = ViewIds.wv_two;
        ((WheelView) _$_findCachedViewById(wheelTwo)).setTextXOffset(10);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setLineSpacingMultiplier(2.0f);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setDividerType(WheelView.DividerType.FILL);
        ((WheelView) _$_findCachedViewById(wheelTwo)).setTextColorCenter(getIconGreenColor());
        ((WheelView) _$_findCachedViewById(wheelTwo)).setCurrentItem(0);
        List<String> list2 = PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) == 0 ? decimalValues : inchValues;
        // Reset to the first entry, ".0" or 0", matching position 0 set above.
        setInches(list2.get(0));
        ((WheelView) _$_findCachedViewById(wheelTwo)).setAdapter(new ArrayWheelAdapter(s.q.e.p(list2)));
        ((WheelView) _$_findCachedViewById(wheelTwo)).setOnItemSelectedListener(new StrideWheelListener(1, this, decimalValues, inchValues));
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
                WheelView firstWheel = (WheelView) StrideFragment.this._$_findCachedViewById(ViewIds.wv_one);
                WheelView secondWheel;
                ArrayWheelAdapter adapter;
                // Swaps both wheels' lists before the unit is stored, so later selections index
                // the list now displayed. Wheel positions and the feet/inches fields are reset to
                // the starting positions of the new lists.
                if (index == 0) {
                    // cm reset: index 5 and feet "55", then inches ".0".
                    firstWheel.setCurrentItem(5);
                    firstWheel.setAdapter(new ArrayWheelAdapter<>(cmValues));
                    StrideFragment.this.setFeet(cmValues.get(5));
                    secondWheel = (WheelView) StrideFragment.this._$_findCachedViewById(ViewIds.wv_two);
                    adapter = new ArrayWheelAdapter<>(decimalValues);
                    StrideFragment.this.setInches(decimalValues.get(0));
                } else {
                    // ft-in reset: index 0 and feet 3', then inches 0".
                    firstWheel.setCurrentItem(0);
                    firstWheel.setAdapter(new ArrayWheelAdapter<>(feetValues));
                    StrideFragment.this.setFeet(feetValues.get(0));
                    secondWheel = (WheelView) StrideFragment.this._$_findCachedViewById(ViewIds.wv_two);
                    adapter = new ArrayWheelAdapter<>(inchValues);
                    StrideFragment.this.setInches(inchValues.get(0));
                }
                secondWheel.setCurrentItem(0);
                secondWheel.setAdapter(adapter);
                // Stored last, after the lists are swapped. The next button and
                // StrideWheelListener read it on every use, and HeightFragment writes the same
                // key.
                PreferenceHelper.instance.putInt("CURR_UNIT_HEIGHT", index);
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews3;
        if (hashMap != null) {
            // Dropping the entries keeps lookups after view recreation from returning views of the
            // destroyed hierarchy.
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews3 == null) {
            this.cachedViews3 = new HashMap();
        }
        View view = (View) this.cachedViews3.get(Integer.valueOf(i));
        // A cached null counts as a miss, so the lookup is repeated on the next call.
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            // Returns null, without caching, when there is no view. Callers cast and use the
            // result directly.
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.cachedViews3.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onVisible() {
        AppLog.Companion.v("viewResume");
        // Rebuilds on every visibility, so a unit changed on another page takes effect. This also
        // resets positions and fields and replaces all listeners.
        setupWheels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown gives the next view fresh lookups.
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
        // Skips the rebuild when no view exists, since every lookup in setupWheels would return
        // null.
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
