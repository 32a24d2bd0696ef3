/*
 * Stand-in for the Realtek (realsil) DFU SDK (obfuscated name), which is not served: the task that
 * loads a firmware file. It refuses a path that names no readable file; run() reads the file through
 * and records it ("realtek load <path> <bytes>").
 */
package b.n.a.c.l;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stub.watch.Watch;

public class c implements Runnable {
    private final String path;

    public c(Context context, int fileType, int fileLocation, String path, String suffix, int icType,
             OtaDeviceInfo deviceInfo, boolean option1, boolean option2, boolean option3, boolean option4, boolean option5,
             int mode, Object listener)
            throws b.n.a.c.a {
        if (path == null || !new File(path).canRead()) {
            throw new b.n.a.c.a("no firmware file " + path);
        }
        this.path = path;
    }

    @Override
    public void run() {
        try {
            Watch.sent("realtek load", path, Files.readAllBytes(new File(path).toPath()).length);
        } catch (IOException e) {
            throw new IllegalStateException("firmware file " + path, e);
        }
    }
}
