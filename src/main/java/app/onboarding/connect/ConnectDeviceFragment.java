/*
 * Onboarding page for the device step. Tapping rl_conn opens ConnectActivity through startIntent,
 * and the skip button goes to MainActivity through startActivityNewTask. initData highlights the
 * device step in the progress bar and labels. Each time the page resumes, it asks BleService
 * whether a device is connected and calls showNextPage if so.
 */
package app.onboarding.connect;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.BaseFragment;
import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.HashMap;

public final class ConnectDeviceFragment extends BaseFragment {

    /**
     * Id-to-View lookup cache, filled by _$_findCachedViewById and cleared in onDestroyView.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_device;
    }

    @Override
    public void initView() {

    }

    /**
     * Must run after the view exists, since the cached lookups return null without a root view and
     * are dereferenced at once.
     */
    @Override
    public void initData() {
        ((RelativeLayout) _$_findCachedViewById( ViewIds.rl_conn)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                ConnectDeviceFragment.this.startIntent(new Intent(ConnectDeviceFragment.this.getActivity(), ConnectActivity.class));
            }
        });
        ((ThemeTextView) _$_findCachedViewById(ViewIds.btn_skin_conn)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                ConnectDeviceFragment.this.startActivityNewTask(MainActivity.class);
            }
        });


        ((ImageView) _$_findCachedViewById(ViewIds.iv_progress)).setImageResource(R.mipmap.progress_3_select);
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_goals)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_personal)).setTextColor(getGrayDateTextColor());
        ((ThemeTextView) _$_findCachedViewById(ViewIds.tv_welcome_device)).setTextColor(getWhiteDateTextColor());
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Move on once a device is connected
        if (BleService.Companion.getInstance().isConnected()) {
            // onResume runs on first display and again on return from ConnectActivity, so an
            // already connected device moves past this page straight away.
            showNextPage();
        }
    }

    /**
     * Drops cached views tied to the destroyed hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Cached lookup: a hit skips findViewById; no root view gives null without caching; a null
     * search result is stored but searched again next time.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View foundView = rootView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
