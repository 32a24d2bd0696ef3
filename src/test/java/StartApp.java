import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.StubServer;
import stub.watch.StandInWatch;

/**
 * The start: boots the app under Robolectric, its host here, as Android would (the Application,
 * then the launcher activity and each screen the app opens from there) and prints the screen it
 * lands on: the activity and the texts it shows. Run: mvn -q test -Dtest=StartApp
 * <p>
 * The app's preferences, files (its Realm store among them) and allowed permissions are kept in target/start-state
 * between runs, as a phone keeps them, so a clean clone starts as a first run and a run after the
 * main screen was once reached starts as a later run, with its bound watch and records. The servers
 * are the stand-in of stubs/stub/server, on a free port of this machine (kept in target/start-state and
 * used again by later runs), with a copy of stubs/server-data. -Dstart.tap="text,@id" taps the views showing these texts (or, for views without
 * a text, having these ids, shown as [@id]) in turn and prints each screen, as a user going on from
 * there would. -Dstart.watch=family puts one stand-in watch of that family in range of the phone
 * (stub.watch.StandInWatch; -Dstart.watch.mac, -Dstart.watch.name), its records from
 * -Dstub.watch.data. The phone's part is played as Android plays it: normal permissions granted at
 * install, the user allows what the app asks for, the app's task reported to ActivityManager, and
 * going back from a screen that finishes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartApp {
    static final Path STATE = Paths.get("target", "start-state");
    static final Map<String, Service> SERVICES = new HashMap<>();
    /** The app's task: its open activities, the top one first. */
    static final Deque<ActivityController<? extends Activity>> TASK = new ArrayDeque<>();
    static final Set<Activity> STOPPED = new HashSet<>();
    /** The runtime permissions the user allowed, which Android keeps between runs. */
    static final Set<String> ALLOWED = new TreeSet<>();
    /** Android's runtime (dangerous) permissions among those the app asks for. */
    static final Set<String> RUNTIME_PERMISSIONS = Set.of("ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION",
            "BLUETOOTH_SCAN", "BLUETOOTH_CONNECT", "READ_PHONE_STATE", "READ_CALL_LOG", "WRITE_CALL_LOG",
            "ANSWER_PHONE_CALLS", "READ_CONTACTS", "RECEIVE_SMS", "CAMERA", "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE");
    static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Test
    public void start() throws Exception {
        Path data = RuntimeEnvironment.getTempDirectory().create("com.intersales.denverbfh14-dataDir");
        copy(STATE.resolve("shared_prefs"), data.resolve("shared_prefs"));
        copy(STATE.resolve("files"), data.resolve("files"));
        Path allowed = STATE.resolve("allowed-permissions");
        if (Files.exists(allowed)) {
            ALLOWED.addAll(Files.readAllLines(allowed));
        }
        copy(Paths.get("stubs", "server-data"), STATE.resolve("server-data"));
        // the server keeps its address between runs, as a phone's server does: what the app stored from it stays valid
        Path port = STATE.resolve("server-port");
        StubServer server = StubServer.start(STATE.resolve("server-data").toFile(),
                Files.exists(port) ? Integer.parseInt(Files.readString(port).trim()) : 0);
        Files.writeString(port, server.url().substring(server.url().lastIndexOf(':') + 1));
        try {
            Activity screen = launch(server);
            System.out.println(describe(screen));
            for (String text : System.getProperty("start.tap", "").split(",")) {
                if (!text.isBlank()) {
                    screen = tap(screen, text.trim());
                    System.out.println(describe(screen));
                }
            }
        } finally {
            server.stop();
            copy(data.resolve("shared_prefs"), STATE.resolve("shared_prefs"));
            copy(data.resolve("files"), STATE.resolve("files"));
            Files.write(allowed, ALLOWED);
        }
    }

    /** Points the app at the server, creates the Application and opens the launcher; returns the screen it lands on. */
    static Activity launch(StubServer server) throws Exception {
        System.setProperty("stub.server.url", server.url());
        SERVICES.clear();
        TASK.clear();
        STOPPED.clear();
        Application app = RuntimeEnvironment.getApplication();
        install(app);
        shadowOf(app).grantPermissions(ALLOWED.toArray(new String[0]));
        // the phone's storage has room (4 GiB free), as downloads check
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        String family = System.getProperty("start.watch", "");
        if (!family.isEmpty()) {
            StandInWatch.answerScans(family, System.getProperty("start.watch.mac", "C4:7A:3E:15:9B:2D"),
                    System.getProperty("start.watch.name", "Watch " + family.toUpperCase()));
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(open(launcher));
    }

    /**
     * Android grants the manifest's normal permissions when the app is installed: all but the
     * runtime ones, which the user answers when the app asks.
     */
    static void install(Application app) throws PackageManager.NameNotFoundException {
        for (String name : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!RUNTIME_PERMISSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                shadowOf(app).grantPermissions(name);
            }
        }
    }

    /**
     * Runs the app for a while as Android would: creates and starts each of its services that it
     * starts, opens each of its activities that it starts and goes back from each that finishes,
     * until none starts; returns the top activity.
     */
    static Activity follow(Activity top) throws Exception {
        for (int quiet = 0; quiet < 50; quiet++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            if (top != null) {
                draw(top.getWindow().getDecorView());
            }
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                start(next);
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (PERMISSIONS.equals(next.getAction()) && top != null) {
                    allow(top, next);
                    continue;
                }
                Activity opened = open(next);
                if (opened != null) {
                    top = opened;
                    quiet = 0;
                }
            }
            if (close()) {
                top = TASK.isEmpty() ? top : TASK.peek().get();
                quiet = 0;
            }
        }
        return top;
    }

    /** The user allows what the app asks for in the system's permission dialog. */
    static void allow(Activity asking, Intent request) {
        String[] names = request.getStringArrayExtra(PERMISSIONS_NAMES);
        System.out.println("(the user allows: " + String.join(", ", names) + ")");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        ALLOWED.addAll(Arrays.asList(names));
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(asking).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, results));
    }

    /**
     * Creates, starts and resumes the app's activity that the intent names on top of the app's task
     * (pausing and stopping the one below, or closing them all for FLAG_ACTIVITY_CLEAR_TASK); null
     * for an outside one.
     */
    static Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("(the app asks the system: " + intent.getAction() + ")");
            return null;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = TASK.peek();
        if (below != null && !STOPPED.contains(below.get())) {
            below.pause();
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            TASK.forEach(each -> each.get().finish());
        }
        if (below != null && !STOPPED.contains(below.get())) {
            below.stop();
            STOPPED.add(below.get());
        }
        TASK.push(opened);
        report();
        return opened.get();
    }

    /**
     * Goes back from the activities that finished: destroys them, and brings back the one that comes
     * to the top again, with the result of the closed one when it had started it for a result; true
     * when the top changed.
     */
    static boolean close() {
        Activity closedTop = null;
        for (ActivityController<? extends Activity> each : new ArrayList<>(TASK)) {
            if (each.get().isFinishing()) {
                if (each == TASK.peek()) {
                    closedTop = each.get();
                }
                TASK.remove(each);
                if (!STOPPED.remove(each.get())) {
                    each.pause().stop();
                }
                each.destroy();
            }
        }
        if (closedTop != null && !TASK.isEmpty()) {
            ActivityController<? extends Activity> back = TASK.peek();
            STOPPED.remove(back.get());
            back.restart();
            try {
                shadowOf(back.get()).receiveResult(closedTop.getIntent(), shadowOf(closedTop).getResultCode(),
                        shadowOf(closedTop).getResultIntent());
            } catch (NullPointerException notStartedForResult) {
                // Robolectric knows no request for that intent: the activity below waits for no result
            }
            back.resume();
        }
        if (closedTop != null) {
            report();
        }
        return closedTop != null && !TASK.isEmpty();
    }

    /** Android lists the app's task while one of its activities is open: its top and base activity. */
    static void report() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!TASK.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = TASK.peek().get().getComponentName();
            task.baseActivity = TASK.peekLast().get().getComponentName();
            task.numActivities = TASK.size();
            tasks.add(task);
        }
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(tasks);
    }

    /** Draws a frame, as the screen does every frame (scrolls and animations go on from it). */
    static void draw(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Creates the app's service that the intent names, once, and hands it each start. */
    static void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return;
        }
        Service service = SERVICES.get(component.getClassName());
        if (service == null) {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            service = Robolectric.buildService(type, intent).create().get();
            SERVICES.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, SERVICES.size());
    }

    /** Clicks the shown view (or its clickable parent) whose text is the given one, on the open dialog first. */
    static Activity tap(Activity screen, String text) throws Exception {
        press(screen, text);
        return follow(screen);
    }

    /** The click of tap, without running the phone's clock on after it (for what shows only a few seconds). */
    static void press(Activity screen, String text) {
        Dialog dialog = dialog(screen);
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(screen.getWindow().getDecorView(), text);
        }
        // not on the screen: the user swipes the list (or page) up until it shows, as far as it goes
        for (int swipe = 0; view == null && swipe < 20; swipe++) {
            View list = scrollable(screen.getWindow().getDecorView());
            if (list == null) {
                break;
            }
            list.scrollBy(0, list.getHeight() / 2);
            ShadowLooper.idleMainLooper();
            view = find(screen.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + screen.getClass().getName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        System.out.println("(tap \"" + text + "\")");
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            touch(view);
        }
    }

    /**
     * A finger's tap on the view (one that takes touches, not clicks): a touch down and up at its
     * middle, as the screen hands them to the window that shows it.
     */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The dialog open over this screen (one that an activity below it opened stays there), or null. */
    static Dialog dialog(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && owner == screen ? dialog : null;
    }

    /** Shown and at least partly on the screen (not a pager's page beside it). */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** A shown list or scroll view that can still scroll down, or null. */
    static View scrollable(View view) {
        if (!onScreen(view)) {
            return null;
        }
        if (view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.equals("@" + name(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity's name and the texts shown on it and on an open dialog, one a line. */
    static String describe(Activity screen) {
        List<String> texts = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), texts);
        Dialog dialog = dialog(screen);
        if (dialog != null) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        return "== " + screen.getClass().getName() + "\n  " + String.join("\n  ", texts);
    }

    static void texts(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view.isClickable() && name(view) != null) {
            texts.add("[@" + name(view) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view's id as the layouts name it, or null. */
    static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            return null;
        }
    }

    static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
