/*
 * Shows one of two settings panels, chosen by the SETTINGS_TYPE intent extra. With the default 0,
 * the voice panel binds four switches to stored flags and opens a wheel picker for the broadcast
 * frequency. Any other value shows the goal panel instead, with a tab strip, a scrolling picker
 * filled with distance goals and a save button. Stored values are read through PreferenceHelper
 * under the same keys that SwitchListener writes, so the two must keep matching key names. Views
 * are looked up through findView, which keeps each one found in a map per activity.
 */
package com.dradanor.orunningplus.function.main.startSport;

import android.view.View;
import android.view.ViewGroup;

import app.core.ViewIds;
import app.core.picker.MotionSettingsClickListener;
import app.core.picker.MotionTabListener;
import app.core.picker.PickerSelectListener;
import app.core.picker.UnitOptionsListener;
import app.util.AppContext;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView;
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder;
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import s.q.e;

/**
 * 跑步设置界面
 * 包含 播放设置，目标设置
 */
public final class MotionSettingsActivity extends BaseActivity {
    /**
     * Choices for the broadcast frequency wheel; the stored REPEAT_VOICE_DISTANCE value counts
     * from 1 into this list.
     */
    public final List<String> repeatOptions = e.j(new String[]{"1", "2", "3", "4", "5"});
    /**
     * Label shown beside the wheel value, resolved once when the activity is constructed.
     */
    public final String distanceUnit = AppContext.INSTANCE.getString(R.string.kmdistanceunit);
    /**
     * Map from view id to view, created on the first findView call.
     */
    public HashMap viewCache16;
    public static final int DEFAULT_SETTINGS_TYPE = 0;
    /**
     * Goal choices filled by the initializer below; initView hands the distance list to the
     * scrolling picker.
     */
    public final List<String> distanceGoals = new ArrayList();
    public final List<String> timeGoals = new ArrayList();
    public final List<String> calorieGoals = new ArrayList();

    {
        // Builds the goal lists once per instance: distances "1.00" to "10.00", times "00:10:00"
        // to "00:60:00" (i=6 gives 60 minutes as "00:60:00"), and calories "100" to "1000".
        for(int i=1;i<=10;i++){
            distanceGoals.add(i+".00");
        }
        for(int i=1;i<=6;i++){
            timeGoals.add("00:"+i*10+":00");
        }
        for(int i=1;i<=10;i++){
            calorieGoals.add(""+i*100);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_motion_settings;
    }

    @Override
    public void initView() {
        setToolbar(getString(R.string.motion_settings), true);
        //获取设置的类型 默认是进入跑步设置的
        int type = getIntent().getIntExtra("SETTINGS_TYPE", DEFAULT_SETTINGS_TYPE);
        // Any type other than 0 goes to the goal panel.
        if (type == DEFAULT_SETTINGS_TYPE) {
            findView(ViewIds.view_voice).setVisibility(View.VISIBLE);
            SwitchButton sb_voice = (SwitchButton) findView(ViewIds.sb_voice);
            SwitchButton sb_distance = (SwitchButton) findView(ViewIds.sb_distance);
            SwitchButton sb_time = (SwitchButton) findView(ViewIds.sb_time);
            SwitchButton sb_heart = (SwitchButton) findView(ViewIds.sb_heart);
            // Each switch shows its stored flag, and is on when nothing has been saved yet.
            sb_voice.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_VOICE_OPEN", true));
            sb_distance.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_SHOW_DISTANCE", true));
            sb_time.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_SHOW_TIME", true));
            sb_heart.setChecked(PreferenceHelper.INSTANCE.getBoolean("IS_SHOW_HEART", true));
            // Listeners are attached only after the initial setChecked calls, so restoring the
            // stored state cannot pass back through SwitchListener.
            sb_voice.setOnCheckedChangeListener(SwitchListener.VOICE_SWITCH);
            ((ThemeTextView)findView(ViewIds.tv_text)).setOnClickListener(view -> {
                final MotionSettingsActivity activity = this;
                // Stored frequency, counting from 1, and 1 when unset.
                int selectName = PreferenceHelper.INSTANCE.getInt("REPEAT_VOICE_DISTANCE", 1);
                String title = getString(R.string.broadcast_frequency);

                // 初始化时显示的数据
                final List<String> f = this.repeatOptions;
                // setSelectOptions turns the stored value into a wheel index that counts from 0:
                // the default 1 selects index 0, which is "1", and a stored 3 selects "3". The
                // stored value is expected to lie in 1 to 5 to match repeatOptions.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(MotionSettingsActivity.this, new UnitOptionsListener(activity,title)).setTitleColor(getWhiteDateTextColor())//title字体颜色
                        .setSubmitColor(getGreenIconColor())//确定按钮文字颜色
                        .setCancelColor(getGreenIconColor())//取消按钮文字颜色

                        .setTitleText(title)//标题文字

                        .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))//顶层view ，可以是布局中的某个控件，但最顶层的view

                        .setSelectOptions(selectName - 1)//设置选择项
                        .setCyclic(false, false, false)//循环与否
                        .setSubmitText(getString(R.string.ok))//确认按钮文字
                        .setCancelText(getString(R.string.button_cancel))//取消按钮文字
                        .setLabels(distanceUnit, null, null)//设置选择的单位

                        .setTitleBgColor(getPrimaryColor())//标题背景颜色
                        .setBgColor(getPrimaryColor())//滚轮背景颜色

                        .build();
                // Data is set after build and fills only the first wheel; the other two stay null,
                // matching the single label set above.
                pvOptions.setNPicker(f, null, null);//添加数据源
                pvOptions.show();
            });
            sb_distance.setOnCheckedChangeListener(SwitchListener.DISTANCE_SWITCH);
            sb_time.setOnCheckedChangeListener(SwitchListener.TIME_SWITCH);
            sb_heart.setOnCheckedChangeListener(SwitchListener.HEART_SWITCH);
        } else {
            findView(ViewIds.view_goal).setVisibility(View.VISIBLE);
            NavigationTabStrip nts_sport_goal = (NavigationTabStrip) findView(ViewIds.nts_sport_goal);
            nts_sport_goal.setTitles(R.string.manage_distance, R.string.sport_chart_time, R.string.sport_detail_calories);
            // Starting on tab 0 (distance) matches the distance list loaded into pv_test just
            // below.
            nts_sport_goal.setTabIndex(0, true);
            //数据
            PickerScrollView pv_test = (PickerScrollView) findView(ViewIds.pv_test);
            //设置数据
            pv_test.setData(distanceGoals);
            ThemeTextView tv_text_main = (ThemeTextView) findView(ViewIds.tv_text_main);
            // The float is concatenated into text, so the default 6 shows as "6.0".
            tv_text_main.setText(""+ PreferenceHelper.INSTANCE.getFloat("VOICE_DISTANCE", 6));
            // The save button and the two selection listeners below all receive this activity.
            findView(ViewIds.id_save).setOnClickListener(new MotionSettingsClickListener(this));

            nts_sport_goal.setOnTabStripSelectedIndexListener(new MotionTabListener(this));
            pv_test.setOnSelectListener(new PickerSelectListener(this));
        }

    }

    @Override
    public void initListeners() {


    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View findView(int i) {
        // The map is created lazily, so findView works even if it is called before anything else
        // touches the cache.
        if(viewCache16 == null){
            viewCache16 = new HashMap();
        }
        View view = (View) viewCache16.get(i);
        // A null from findViewById is stored too, but get still returns null for it, so a missing
        // id is looked up again on every call.
        if(view == null){
            view = this.findViewById(i);
            viewCache16.put(i, view);
        }
        return view;

    }
}
