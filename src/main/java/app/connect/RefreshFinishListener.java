/*
 * Shared load-more handler that loads nothing and only closes the load-more indicator 2000 ms
 * later; use the static instance.
 */
package app.connect;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshFinishListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public static final RefreshFinishListener instance = new RefreshFinishListener();

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        ((SmartRefreshLayout) refreshLayout).finishLoadMore(2000);
    }
}
