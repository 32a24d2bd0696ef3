/*
 * Onboarding page whose only action is tapping iv_connect_success, which starts MainActivity
 * through startActivityNewTask. Views are found through a per-fragment id cache cleared in
 * onDestroyView.
 */
package app.onboarding.connect;

import android.view.View;
import android.widget.ImageView;

import app.base.BaseFragment;
import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.MainActivity;

import java.util.HashMap;

public final class ConnectSuccessFragment extends BaseFragment {

    /**
     * Id-to-View lookup cache, created on first use.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connect_success;
    }

    @Override
    public void initView() {

    }

    /**
     * Needs the view to exist; a null lookup result would throw here.
     */
    @Override
    public void initData() {
        ((ImageView) _$_findCachedViewById(ViewIds.iv_connect_success)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                ConnectSuccessFragment.this.startActivityNewTask(MainActivity.class);
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onVisible() {

    }

    /**
     * Clears views belonging to the destroyed hierarchy so they are not reused.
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
     * Cache hit skips findViewById; no root view returns null uncached; a null search result is
     * searched again later.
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
