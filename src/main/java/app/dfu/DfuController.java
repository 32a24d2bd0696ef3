/*
 * Drives a firmware update through the manager d, keeping the Context, the manager, a DfuConfig
 * and the last OtaDeviceInfo as shared state. The config and the manager are created lazily by
 * their getters, so every step writes into the same config object. syncDeviceInfo, loadFirmware,
 * updateModeInfo and confirmUpgrade each fill or use parts of that config. startDfu hands its
 * parameters to the manager only after a two-second delay.
 */
package app.dfu;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;
import b.n.a.c.l.c;
import b.n.a.c.s.b_2;
import b.n.a.c.s.d;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import s.o_2;
import s.u.c.h;

public final class DfuController {
    public Context context;
    public DfuConfig dfuConfig;
    public d dfuManager;
    public OtaDeviceInfo deviceInfo;

    /**
     * The first call creates the config and later calls return that same instance. Settings
     * written by different methods therefore accumulate on one object.
     */
    public final DfuConfig getDfuConfig() {
        if (this.dfuConfig == null) {
            this.dfuConfig = new DfuConfig();
        }
        DfuConfig dfuConfig2 = this.dfuConfig;
        h.c(dfuConfig2);
        return dfuConfig2;
    }

    /**
     * The manager is created once through d.q(context) using the Context stored by the
     * constructor. If that call returns null, the field stays null and the next call tries again.
     */
    public final d getDfuManager() {
        if (this.dfuManager == null) {
            this.dfuManager = d.q(this.context);
        }
        return this.dfuManager;
    }

    /**
     * The address goes both into the parameter object and into config field e, while b_4 and c get
     * the fixed values false and 5. The manager's p call is posted to the main looper 2000 ms
     * later, so startDfu returns before it runs.
     */
    public final void startDfu(String address) {
        h.e(address, "address");
        b_2.a builder = new b_2.a();
        b_2 dfuParams = builder.a;
        dfuParams.a_4 = address;
        dfuParams.b_4 = false;
        dfuParams.c = 5;
        getDfuConfig().e = address;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                d manager = DfuController.this.getDfuManager();
                h.c(manager);
                manager.p(builder.a);
            }
        }, 2000L);
    }

    /**
     * Each call replaces deviceInfo with dfuManager.r(). It then copies deviceInfo.a_4 into
     * config.a_4, writing 0 instead when r() returned null.
     */
    public final kotlin.Unit syncDeviceInfo() {
        d dfuManager2 = getDfuManager();
        h.c(dfuManager2);
        int i = 0;
        this.deviceInfo = dfuManager2.r();
        DfuConfig dfuConfig2 = getDfuConfig();
        if (this.deviceInfo != null) {
            OtaDeviceInfo otaDeviceInfo = this.deviceInfo;
            h.c(otaDeviceInfo);
            i = otaDeviceInfo.a_4;
        }
        dfuConfig2.a_4 = i;
        return o_2.a;
    }

    /**
     * config.g is set before the task is built, so the path stays recorded even if construction
     * throws. A b.n.a.c.a exception is printed and logged, not rethrown. deviceInfo is passed as
     * it is, which is null until syncDeviceInfo has run.
     */
    public final void loadFirmware(Context context2, String str) {
        DfuController dfuController = this;
        try {
            OtaDeviceInfo otaDeviceInfo = dfuController.deviceInfo;
            dfuController.getDfuConfig().g = str;
            c fileLoadTask = new c(context2, 3, 0, str, null, -1, otaDeviceInfo, false, true, true, true, false, 1, null);
            b.l.a.a.k1.a.M0(fileLoadTask);
        } catch (b.n.a.c.a e) {
            e.printStackTrace();
            AppLog.Logger logger = AppLog.logger;
            StringBuilder sb = new StringBuilder();
            sb.append("loadFile error ");
            sb.append(e);
            logger.error(sb.toString());
        }
    }

    public final void updateModeInfo() {
        DfuController dfuController;
        d dfuManager2 = getDfuManager();
        h.c(dfuManager2);
        d dfuManager22 = dfuManager2;
        b.n.a.c.p.b_2 modeInfo = null;
        List<b.n.a.c.p.b_2> list = null;
        b.n.a.c.h.a upgradeInfo = dfuManager22.N;
        // Prefer the mode with value 16, otherwise fall back to the first one
        if (upgradeInfo != null) {
            // Example: entries whose a values are [3, 16, 8] give 16, entries [3, 8] give the
            // first entry, 3, and a null or empty list gives new b.n.a.c.p.b_2(0).
            if (upgradeInfo.u == null || upgradeInfo.u.size() <= 0) {
                dfuController = this;
                modeInfo = new b.n.a.c.p.b_2(0);
            } else {
                Iterator<b.n.a.c.p.b_2> it = upgradeInfo.u.iterator();
                while (true) {
                    if (it.hasNext()) {
                        b.n.a.c.p.b_2 next = it.next();
                        if (next.a == 16) {
                            modeInfo = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (modeInfo == null) {
                    modeInfo = upgradeInfo.u.get(0);
                }
                dfuController = this;
            }
        } else {
            // In this branch upgradeInfo is null, so list becomes a new empty ArrayList and the
            // branch ends with new b.n.a.c.p.b_2(0).
            dfuController = this;
            if (upgradeInfo != null) {
                list = upgradeInfo.u;
            } else {
                list = new ArrayList<>();
            }
            if (list == null || list.size() <= 0) {
                modeInfo = new b.n.a.c.p.b_2(0);
            } else {
                Iterator<b.n.a.c.p.b_2> it2 = list.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        b.n.a.c.p.b_2 next2 = it2.next();
                        if (next2.a == 16) {
                            modeInfo = next2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (modeInfo == null) {
                    modeInfo = list.get(0);
                }
            }
        }
        // Whichever entry was chosen, its a field is what lands in config.c.
        DfuConfig config = dfuController.getDfuConfig();
        h.d(modeInfo, "modeInfo");
        config.c = modeInfo.a;
    }

    /**
     * Resets config.a0 to 0 before calling t with the config and true. The value t returns is only
     * passed to s0 with a label and the logger.
     */
    public final void confirmUpgrade() {
        getDfuConfig().a0 = 0;
        d dfuManager2 = getDfuManager();
        h.c(dfuManager2);
        b.b.a.a.a.s0("是否开始升级   ", dfuManager2.t(getDfuConfig(), true), AppLog.logger);
    }

    public DfuController(Context context2) {
        this.context = context2;
        BluetoothAdapter.getDefaultAdapter();
    }
}
