/*
 * Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: the update link
 * to the watch of stub.watch.Watch. p connects ("realtek connect <address>"); r then gives the
 * watch's info, its protocol type from "setting protocolType <n>" (0 without); t sends the
 * configured firmware file ("realtek ota <address> <file> <bytes> <mode>") and answers whether it
 * went. N, the upgrade info, stays null: the watch offers no modes of its own.
 */
package b.n.a.c.s;

import android.content.Context;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;

import stub.watch.Watch;

public class d {
    private static d instance;

    public b.n.a.c.h.a N;
    private String address;

    public static synchronized d q(Context context) {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    public void p(b_2 params) {
        address = params.a_4;
        Watch.sent("realtek connect", address);
    }

    public OtaDeviceInfo r() {
        return address == null ? null : new OtaDeviceInfo(Watch.settingInt("protocolType", 0, 0));
    }

    public boolean t(DfuConfig config, boolean check) {
        File file = config.g == null ? null : new File(config.g);
        if (address == null || file == null || !file.isFile()) {
            return false;
        }
        Watch.sent("realtek ota", config.e, config.g, file.length(), config.c);
        return true;
    }
}
