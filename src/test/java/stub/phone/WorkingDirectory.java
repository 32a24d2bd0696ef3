package stub.phone;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's working directory, "/", where Android starts every app's process: the served Nordic
 * DFU library's ZIP reader names each entry by its canonical path there, less the leading "/". The
 * tests run in the project's folder, which would stand before every name (no manifest.json, no
 * application.bin in the package); this names them as on the phone. Every test and the start have it
 * (robolectric.properties).
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
public class WorkingDirectory {
    @Implementation
    protected String validateFilename(String filename, String intendedDir) throws IOException {
        return new File("/", filename).getCanonicalPath().substring(1);
    }
}
