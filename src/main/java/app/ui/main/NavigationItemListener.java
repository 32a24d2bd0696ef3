/*
 * Maps bottom-navigation taps to pages of the main NoScrollViewPager. For most tabs it takes the
 * simple class name of the matching fragment field on MainActivity and asks
 * MainActivity.getFragmentIndex for its page index. It then switches to that page without
 * animation. The today tab goes straight to page 0. Every branch, including unknown ids, returns
 * true, so the tapped item is shown as selected.
 */
package app.ui.main;

import android.view.MenuItem;

import app.core.ViewIds;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.view.NoScrollViewPager;

/**
 * 绑底部菜单
 */
public final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        NoScrollViewPager noScrollViewPager;
        MainActivity mainActivity;
        String sfClassName;
        // The branches differ only in which MainActivity fragment field they read. A tab whose
        // fragment field is null would throw NullPointerException at getClass.
        switch (item.getItemId()) {
            case R.id.tab_health:
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.zhFragment.getClass().getSimpleName();
                // Passing false to setCurrentItem switches pages without the smooth-scroll
                // animation.
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false);
                return true;
            case R.id.tab_history:
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.sportFragment.getClass().getSimpleName();
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false);
                return true;
            // The sport tab resolves to oplayerFragment's page; sportFragment is used by the
            // history tab instead.
            case R.id.tab_sport:
                // 点击开始运动按钮
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.oplayerFragment.getClass().getSimpleName();
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false); //切换fragment的页
                return true;
            // Page 0 is used directly rather than a looked-up index, so this tab shows the first
            // page whatever the fragment order is.
            case R.id.tab_today:
                // tab today
                ((NoScrollViewPager) this.activity.findView(ViewIds.nsv_main)).setCurrentItem(0, false);
                return true;
            // The remind tab resolves to mineFragment's page.
            case R.id.tab_remind:
                // reminder
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.mineFragment.getClass().getSimpleName();
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false);
                return true;
            case R.id.tab_clockface:
                // clockface
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.clockFaceFragment.getClass().getSimpleName();
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false);
                return true;
            case R.id.tab_settings:
                // settings
                noScrollViewPager = (NoScrollViewPager) this.activity.findView(ViewIds.nsv_main);
                mainActivity = this.activity;
                sfClassName = mainActivity.moreFragment.getClass().getSimpleName();
                noScrollViewPager.setCurrentItem(MainActivity.getFragmentIndex(mainActivity, sfClassName), false);
                return true;
            // Unmatched ids leave the page unchanged but still report the item as selected.
            default:
                return true;
        }
    }

}
