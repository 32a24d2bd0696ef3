/*
 * Records body weight during onboarding with three wheels: wv_one for the whole number, wv_two for
 * the tenth and wv_three for the unit. WeightSelectListener writes the first two picks into
 * weightInteger and weightDecimal, and on the unit wheel it refills the whole-number list. The
 * next button joins both strings into a number, scales it by 0.45359236 when the CURR_UNIT setting
 * is 1, saves it on userInfo through BleService and moves on. The fragment calls registerEventBus
 * in initData and unregisterEventBus in onDestroy, and an UPDATE_UNIT_SET event rebuilds the
 * wheels.
 */
package app.onboarding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.dradanor.orunningplus.view.WheelView.view.WheelView.DividerType;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ViewIds;
import app.base.BaseFragment;
import app.event.MessageEvent;
import app.util.AppContext;
import app.util.AppLog;
import app.util.PreferenceHelper;

public final class WeightFragment extends BaseFragment {
	public HashMap cachedViews4;
	/**
	 * Read from the BleService instance once, when the fragment is constructed.
	 */
	public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();
	/**
	 * Kept as strings so they join directly: "60" + ".0" gives "60.0".
	 */
	public String weightInteger = "60";
	public String weightDecimal = ".0";


	@Override
	public void initView() {
		
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public  final void onGetEvent(MessageEvent event) {
		// The view check matters because registration lasts until onDestroy, past onDestroyView,
		// and initWheels needs the views to exist.
		if (Intrinsics.areEqual((Object) event.messageType, (Object) "UPDATE_UNIT_SET") && this.getView() != null) {
			this.initWheels();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_weight;
	}

	@Override
	public void _$_clearFindViewByIdCache() {
		HashMap cache = this.cachedViews4;
		if (cache != null) {
			cache.clear();
		}

	}

	@Override
	public View _$_findCachedViewById(int id) {
		if (this.cachedViews4 == null) {
			this.cachedViews4 = new HashMap();
		}

		// A null found view is stored but reads back as a miss, so it is searched again next time.
		View view = (View)this.cachedViews4.get(id);
		if (view == null) {
			View root = this.getView();
			// Without a root view, null is returned and nothing is cached.
			if (root == null) {
				return null;
			}

			view = root.findViewById(id);
			this.cachedViews4.put(id, view);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this._$_clearFindViewByIdCache();
	}

	@Override
	public void initData() {
		
		registerEventBus(this);

		((ImageView)this._$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {

				WeightFragment.this.showPreviousPage();
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_next)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				// For example, "72" and ".5" parse to 72.5.
				float weight = Float.parseFloat(WeightFragment.this.weightInteger + WeightFragment.this.weightDecimal);
				// Unit setting 1: the wheels show pounds, stored weight is in kilograms
				if (PreferenceHelper.PreferenceStore.getInt("CURR_UNIT", 0) == 1) {
					// 150 on the wheels becomes about 68.04 kilograms.
					weight = (float) 0.45359236 * weight;
				}
				WeightFragment.this.userInfo.setWeight(weight);
				BleService.Companion.getInstance().saveUserInfo(WeightFragment.this.userInfo);
				WeightFragment.this.showNextPage();
			}
		}));

		((ImageView)this._$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getWhiteDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());

		// Runs after the buttons are wired; the same method is called again on unit update events.
		initWheels();

	}
	
	@Override
	public void initListeners() {
	}

	@Override
	public void onVisible() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initData.
		unregisterEventBus(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.logger.log("onResume ");
	}
	
	/**
	 * Builds fresh lists and adapters on every call and resets both weight strings, so a rebuild
	 * drops whatever had been picked.
	 */
	public final void initWheels() {
		AppLog.logger.log("-------------------------     weight");
		List kgList = new ArrayList();
		List decimalList = new ArrayList();
		int i;
		// Holds 186 whole numbers, 15 through 200, so position n is 15 + n.
		for( i =  15; i<= 200; ++i) {
			kgList.add(String.valueOf(i));
		}

		// Kilograms come first, so unit position 0 selects kilograms in WeightSelectListener.
		List weightUnitList = s.q.e.j(new String[]{AppContext.AppHolder.getString(R.string.kg), AppContext.AppHolder.getString(R.string.lb)});
		// Ten tenths, ".0" through ".9".
		for( i =  0; i<= 9; ++i) {
			decimalList.add( "."  + i);
		}

		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setTextColorCenter(getIconGreenColor());
		WheelView wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_one);
		// 15 + 45 = 60, matching weightInteger.
		wv_one.setCurrentItem(45);
		// Reset here so the fields agree with the starting positions on every rebuild.
		this.weightInteger = "60";
		this.weightDecimal = ".0";
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_one);
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(kgList));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setOnItemSelectedListener((OnItemSelectedListener) (new WeightSelectListener(0, this, kgList)));

		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setTextColorCenter(getIconGreenColor());
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_two);
		// Position 0 is ".0", matching weightDecimal.
		wv_one.setCurrentItem(0);
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_two);
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(decimalList));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setOnItemSelectedListener((OnItemSelectedListener) (new WeightSelectListener(1, this, decimalList)));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setCyclic(false);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setTextColorCenter(getIconGreenColor());
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_three);
		// The unit wheel's listener is given kgList, the same list the whole-number adapter holds,
		// so a unit pick refills that list in place.
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(weightUnitList));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setOnItemSelectedListener((OnItemSelectedListener) (new WeightSelectListener(2, this, kgList)));
	}
}
