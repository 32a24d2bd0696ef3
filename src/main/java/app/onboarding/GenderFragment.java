/*
 * Lets the user pick a gender during onboarding. Tapping iv_mail sets gender to 1 and tapping
 * iv_female sets it to 0, and each tap swaps both images so only the chosen one looks selected.
 * The next button writes gender into userInfo, saves it through BleService, logs the user info
 * before and after the save, and moves on. Views come from a lazily built map cleared in
 * onDestroyView.
 */
package app.onboarding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;

import app.core.ViewIds;
import app.base.BaseFragment;
import app.util.AppLog;

public final class GenderFragment extends BaseFragment implements OnClickListener {
	public HashMap cachedViews6;
	/**
	 * Read from the BleService instance once, when the fragment is constructed.
	 */
	public UserInfo userInfo = BleService.Companion.getInstance().getUserInfo();
	/**
	 * Starts at 0, the same value iv_female sets, so if neither image is tapped, 0 is saved.
	 */
	public int gender;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gender;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void _$_clearFindViewByIdCache() {
		HashMap cache = this.cachedViews6;
		if (cache != null) {
			cache.clear();
		}

	}

	@Override
	public View _$_findCachedViewById(int id) {
		if (this.cachedViews6 == null) {
			this.cachedViews6 = new HashMap();
		}

		// A null found view is stored but reads back as a miss, so it is searched again next time.
		View view = (View)this.cachedViews6.get(id);
		if (view == null) {
			View root = this.getView();
			// With no root view yet, or after destruction, null is returned and nothing is cached.
			if (root == null) {
				return null;
			}

			view = root.findViewById(id);
			this.cachedViews6.put(id, view);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared after the hierarchy goes away so that a rebuilt view does not get old
		// references.
		this._$_clearFindViewByIdCache();
	}

	@Override
	public void initData() {
		((ImageView)this._$_findCachedViewById(ViewIds.iv_mail)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				GenderFragment.this.gender = 1;
				((ImageView)GenderFragment.this._$_findCachedViewById(ViewIds.iv_female)).setImageResource(R.mipmap.female_unselected);
				((ImageView)GenderFragment.this._$_findCachedViewById(ViewIds.iv_mail)).setImageResource(R.mipmap.welcome_male_selected);
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_female)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				GenderFragment.this.gender = 0;
				((ImageView)GenderFragment.this._$_findCachedViewById(ViewIds.iv_female)).setImageResource(R.mipmap.welcome_female_selected);
				((ImageView)GenderFragment.this._$_findCachedViewById(ViewIds.iv_mail)).setImageResource(R.mipmap.welcome_male_unselected);
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_previous)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				GenderFragment.this.showPreviousPage();
			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_next)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Logs the held userInfo before the gender is applied; the second log reads the
				// service's user info back after saving.
				AppLog.logger.log("保存之前   " + GenderFragment.this.userInfo);
				GenderFragment.this.userInfo.setGender(GenderFragment.this.gender);
				BleService.Companion.getInstance().saveUserInfo(GenderFragment.this.userInfo);
				AppLog.logger.log("保存之后   " + BleService.Companion.getInstance().getUserInfo());
				GenderFragment.this.showNextPage();

			}
		}));
		((ImageView)this._$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_1_select);
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getWhiteDateTextColor());
		((ThemeTextView)this._$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getGrayDateTextColor());
	}
	
	@Override
	public void initListeners() {
	}

	@Override
	public void onVisible() {
		
	}

	/**
	 * Empty; the buttons use their own anonymous listeners instead.
	 */
	@Override
	public void onClick(View view) {
	}
}
