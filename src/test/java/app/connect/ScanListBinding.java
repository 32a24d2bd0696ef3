package app.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/**
 * Binds a stand-in watch as a new user does: with the app's hub running, Settings → Connect
 * device (ConnectActivity) lists the watch its scan finds, one tap on the row connects it, and
 * the screen closes once the watch is connected.
 */
public final class ScanListBinding {
    public static BleService bind(String family, String mac, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.answerScans(family, mac, name);
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_devices);
        PeerWiring.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        PeerWiring.await(screen::isFinishing);
        return service;
    }
}
