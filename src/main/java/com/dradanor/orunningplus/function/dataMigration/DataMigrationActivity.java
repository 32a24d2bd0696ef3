/*
 * Screen that runs a full data sync when the check button is pressed and then moves on once the
 * presenter reports completion through the SyncView callback. initView creates the presenter and
 * attaches this activity before setting the click listener, so the presenter already exists
 * whenever the button can be tapped.
 */
package com.dradanor.orunningplus.function.dataMigration;

import android.view.View;
import android.widget.Button;

import app.core.ViewIds;
import app.sync.presenter.SyncPresenter;
import app.sync.presenter.SyncPresenterImpl;
import app.sync.presenter.SyncView;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.welcome.PrivacyPolicyActivity;

import java.util.HashMap;

public final class DataMigrationActivity extends BaseActivity implements SyncView {

    public HashMap viewCache7;

    /**
     * Assigned in initView and null before it.
     */
    public SyncPresenter presenter;

    @Override
    public void onSyncComplete() {
        // IS_FIRST defaults to true, so a missing preference leads to the privacy policy screen;
        // only a stored false leads to the main screen.
        boolean isFirst = PreferenceHelper.instance.getBoolean("IS_FIRST", true);
        navigateToNewTask(isFirst ? PrivacyPolicyActivity.class : MainActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_migration;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        SyncPresenterImpl presenterImpl = new SyncPresenterImpl();
        presenter = presenterImpl;
        // Attaching makes this activity the target for the presenter's onSyncComplete call.
        presenterImpl.attachView(this);

        ((Button) findView(ViewIds.btn_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads the field at click time, which initView has already set.
                presenter.syncAllData();
            }
        });
    }

    @Override
    public View findView(int i) {
        if (this.viewCache7 == null) {
            this.viewCache7 = new HashMap();
        }
        View view = (View) this.viewCache7.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache7.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
