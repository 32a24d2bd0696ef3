/*
 * Keeps the details screen's pager in step with its tab strip: when a tab selection finishes, the
 * tab index is logged and used directly as the page index of the nvp_detail pager.
 */
package app.ui.detail;

import app.core.ViewIds;
import app.util.AppLog;

import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.view.NoScrollViewPager;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;

public final class DetailsTabListener implements NavigationTabStrip.OnTabStripSelectedIndexListener {
    public final DetailsActivity activity;

    public DetailsTabListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTabSelected(String title, int Int) {
    }

    @Override
    public void onEndTabSelected(String title, int Int) {
        AppLog.logger.log("页面切换 title " + title + "  Int " + Int + " ");
        ((NoScrollViewPager) activity.findCachedViewById(ViewIds.nvp_detail)).setCurrentItem(Int, false);
    }

}
