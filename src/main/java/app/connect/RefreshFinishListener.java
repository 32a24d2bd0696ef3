package app.connect;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds no state, so one shared instance serves every layout.
 */
public final class RefreshFinishListener implements b.p.a.b.d.e.e {
    public static final RefreshFinishListener instance = new RefreshFinishListener();

    @Override // b.p.a.b.d.e.e
    public final void a(b.p.a.b.d.b.f refreshLayout) {
        ((SmartRefreshLayout) refreshLayout).h(2000);
    }
}
