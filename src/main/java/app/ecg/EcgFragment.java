/*
 * Shows the ECG records for one selected day in a list with pull-to-refresh. initView creates and
 * attaches the presenter, and initData wires the measure and calibration buttons, the list
 * adapter, the refresh layout and the date selector. Both the date selector and the refresh
 * listener store or use selectedDate and then call initListeners. initListeners asks the presenter
 * for that day's ECGs, and the presenter answers through showEcgList, which ends the refresh
 * animation and replaces the adapter's data.
 */
package app.ecg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.core.ViewIds;
import app.ecg.presenter.EcgPresenter;
import app.ecg.presenter.EcgPresenterImpl;
import app.ecg.presenter.EcgView;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.function.details.ecgDeatails.EcgMeasurActivity;
import com.dradanor.orunningplus.function.ecg.CalibrationActivity;
import com.dradanor.orunningplus.view.DateView.DateSelectView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import s.u.c.h;

public final class EcgFragment extends BaseFragment implements EcgView {
    /**
     * Maps view ids to looked-up views. It is created lazily and emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;
    public EcgListAdapter ecgAdapter;
    /**
     * The adapter is constructed over this list; later results arrive through setNewData, not by
     * changing this field.
     */
    public List<ECGBean> ecgList = new ArrayList();
    public EcgPresenter presenter;
    /**
     * Defaults to the moment the fragment is created and is replaced by DateChangeListener when a
     * new day is picked.
     */
    public Date selectedDate = new Date();

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A null cached entry, or an id that has not been cached yet, falls through to a fresh
        // findViewById.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // Before the view exists or after it is destroyed, this returns null without
                // caching anything.
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_health;
    }

    @Override
    public void initData() {
        ((Button) _$_findCachedViewById(ViewIds.btn_measure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EcgFragment.this.startActivityIfConnected(EcgMeasurActivity.class);
            }
        });
        ((Button) _$_findCachedViewById(ViewIds.btn_calibration)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EcgFragment.this.startActivityIfConnected(CalibrationActivity.class);
            }
        });
        // Each row uses item_ecg_list and is bound by EcgListAdapter.convert.
        this.ecgAdapter = new EcgListAdapter(R.layout.item_ecg_list, this.ecgList);
        this.ecgAdapter.openLoadAnimation(4);
        EcgListAdapter ecgListAdapter = this.ecgAdapter;
        if (ecgListAdapter == null) {
            h.l("ecgAdapter");
            throw null;
        }
        ecgListAdapter.setOnItemClickListener(new EcgItemClickListener(this));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.rv_ecg);
        h.d(recyclerView, "rv_ecg");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.rv_ecg);
        h.d(recyclerView2, "rv_ecg");
        EcgListAdapter ecgAdapter3 = this.ecgAdapter;
        if (ecgAdapter3 == null) {
            h.l("ecgAdapter");
            throw null;
        }
        recyclerView2.setAdapter(ecgAdapter3);
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) _$_findCachedViewById(ViewIds.srl_ecg);
        smartRefreshLayout.setPrimaryColorsId(R.color.colorPrimary);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new EcgRefreshListener(this));
        // Ends any refresh state the layout starts in after a short delay.
        smartRefreshLayout.finishRefresh(50);
        ((DateSelectView) _$_findCachedViewById(ViewIds.dsv_day)).setListener(new DateChangeListener(this));
        String string = getString(R.string.ecg);
        h.d(string, "getString(R.string.ecg)");
        // Locale.ROOT makes the upper-case title the same on every device locale, instead of
        // following locale-specific case rules.
        Locale locale = Locale.ROOT;
        h.d(locale, "Locale.ROOT");
        String upperCase = string.toUpperCase(locale);
        h.d(upperCase, "(this as java.lang.String).toUpperCase(locale)");
        setToolbarTitle(upperCase);
    }

    @Override
    public void initListeners() {
        EcgPresenter ecgPresenter = this.presenter;
        // If initView has not run yet, presenter is null and the load is skipped without any
        // error.
        if (ecgPresenter != null) {
            if (ecgPresenter != null) {
                ecgPresenter.loadEcgByDate(this.selectedDate);
            } else {
                h.l("mPresenter");
                throw null;
            }
        }
    }

    @Override
    public void initView() {
        // This must happen before initListeners, DateChangeListener or EcgRefreshListener trigger
        // a load, or those loads do nothing.
        this.presenter = new EcgPresenterImpl();
        EcgPresenter ecgPresenter = this.presenter;
        if (ecgPresenter != null) {
            ecgPresenter.attachView(this);
        } else {
            h.l("mPresenter");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        h.e(layoutInflater, "inflater");
        // The last argument is false because the fragment's container attaches the returned view
        // itself.
        return layoutInflater.inflate(R.layout.fragment_health, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared here so that views from the destroyed hierarchy are not returned
        // after the view is recreated.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EcgPresenter ecgPresenter = this.presenter;
        if (ecgPresenter != null) {
            if (ecgPresenter != null) {
                // Detaching here means later presenter results no longer reach this fragment.
                ecgPresenter.detachView();
            } else {
                h.l("mPresenter");
                throw null;
            }
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void showEcgList(List<? extends ECGBean> list) {
        h.e(list, "ecgs");
        ((SmartRefreshLayout) _$_findCachedViewById(ViewIds.srl_ecg)).finishRefresh();
        EcgListAdapter ecgListAdapter = this.ecgAdapter;
        if (ecgListAdapter != null) {
            // The new list replaces what the adapter shows, and the rows are redrawn through
            // convert.
            ecgListAdapter.setNewData(list);
        } else {
            h.l("ecgAdapter");
            throw null;
        }
    }
}
