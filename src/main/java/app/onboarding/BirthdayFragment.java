/*
 * Collects a birth date during onboarding with three wheels: wv_one for the day, wv_two for the
 * month and wv_three for the year. initData fills the wheels and attaches listeners that write
 * each pick into birthDay, birthMonth and birthYear, and BirthMonthListener also refills the
 * shared day list. The next button joins the three fields into a date, stores it on userInfo,
 * saves it through BleService and moves on, while the previous button only moves back. Views are
 * fetched through a lazily built map that onDestroyView empties.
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

import app.core.ViewIds;
import app.base.BaseFragment;
import app.util.AppContext;
import app.util.DateUtils;

public final class BirthdayFragment extends BaseFragment {
	/**
	 * Maps view ids to views already found, and stays null until the first lookup.
	 */
	public HashMap cachedViews5;
	/**
	 * Read from the BleService instance once, when the fragment is constructed.
	 */
	public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();
	/**
	 * The defaults match the wheels' starting positions set in initData: day 2, February and 1996.
	 */
	public int birthMonth = 2;
	public int birthYear = 1996;
	public int birthDay = 2;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_birthday;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void _$_clearFindViewByIdCache() {
		HashMap cache = this.cachedViews5;
		if (cache != null) {
			cache.clear();
		}

	}

	@Override
	public View _$_findCachedViewById(int id) {
		if (this.cachedViews5 == null) {
			this.cachedViews5 = new HashMap();
		}

		// A null result from findViewById is stored too, but it reads back as a miss, so that id
		// is searched again on the next call.
		View view = (View)this.cachedViews5.get(id);
		if (view == null) {
			View root = this.getView();
			// Before the view exists, or after it is destroyed, there is nothing to search, so
			// null is returned and nothing is cached.
			if (root == null) {
				return null;
			}

			view = root.findViewById(id);
			this.cachedViews5.put(id, view);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptied after the hierarchy is gone so that a recreated view is not served stale
		// references.
		this._$_clearFindViewByIdCache();
	}

	@Override
	public void initData() {
		((ImageView)this._$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Going back leaves the fields unsaved; only the next button writes to userInfo.
				BirthdayFragment.this.showPreviousPage();
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_next)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				// With the defaults this gives "1996-2-2", with no zero padding on month or day.
				String date = BirthdayFragment.this.birthYear + "-" + BirthdayFragment.this.birthMonth + "-" + BirthdayFragment.this.birthDay;
				BirthdayFragment.this.userInfo.setBirthday(DateUtils.helper.parseDate(date, "yyyy-MM-dd"));
				BleService.Companion.getInstance().saveUserInfo(BirthdayFragment.this.userInfo);
				BirthdayFragment.this.showNextPage();
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(this.getGrayDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(this.getWhiteDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(this.getGrayDateTextColor());
		List dayList = new ArrayList();
		// The twelve names are in calendar order, so a month position plus one is the month
		// number.
		List monthList = s.q.e.j(new String[]{AppContext.AppHolder.getString(R.string.longjanuary), AppContext.AppHolder.getString(R.string.longfebruary), AppContext.AppHolder.getString(R.string.longmarch), AppContext.AppHolder.getString(R.string.longapril), AppContext.AppHolder.getString(R.string.longmay), AppContext.AppHolder.getString(R.string.longjune), AppContext.AppHolder.getString(R.string.longjuly), AppContext.AppHolder.getString(R.string.longaugust), AppContext.AppHolder.getString(R.string.longseptember), AppContext.AppHolder.getString(R.string.longoctober), AppContext.AppHolder.getString(R.string.longnovember), AppContext.AppHolder.getString(R.string.longdecember)});
		List yearList = new ArrayList();

		int i;
		// The day wheel starts with 31 entries whatever the month, until a month is picked.
		for( i =  1; i<= 31; ++i) {
			dayList.add(String.valueOf(i));
		}

		// Holds 89 years, 1930 through 2018, so position n is year 1930 + n.
		for( i =  1930; i<= 2018; ++i) {
			yearList.add(String.valueOf(i));
		}

		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setTextColorCenter(this.getIconGreenColor());
		WheelView wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_one);
		// Position 1 is day "2", matching birthDay.
		wv_one.setCurrentItem(1);
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_one);
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(dayList));
		// The picked day is kept as the month and year wheels keep theirs (position 0 is day 1).
		((WheelView)this._$_findCachedViewById(ViewIds.wv_one)).setOnItemSelectedListener((OnItemSelectedListener) index -> BirthdayFragment.this.birthDay = index + 1);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setTextColorCenter(getIconGreenColor());
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_two);
		// Position 1 is February, matching birthMonth 2.
		wv_one.setCurrentItem(1);
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_two);
		// The month listener attached next shares dayList with the day wheel's adapter, and it
		// clears and refills that list in place.
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(monthList));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_two)).setOnItemSelectedListener((OnItemSelectedListener) (new BirthMonthListener(this, dayList)));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setTextXOffset(10);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setLineSpacingMultiplier(2.0F);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setCyclic(false);
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_three);
		// 1930 + 66 = 1996, matching birthYear.
		wv_one.setCurrentItem(66);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setDividerType(DividerType.FILL);
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setTextColorCenter(getIconGreenColor());
		wv_one = (WheelView)this._$_findCachedViewById(ViewIds.wv_three);
		wv_one.setAdapter(new ArrayWheelAdapter<Object>(yearList));
		((WheelView)this._$_findCachedViewById(ViewIds.wv_three)).setOnItemSelectedListener((OnItemSelectedListener) (new BirthYearListener(this, yearList)));
	}

@Override
	public void initListeners() {
	}

	@Override
	public void onVisible() {
		
	}
}
