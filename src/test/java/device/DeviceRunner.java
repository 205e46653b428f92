package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as Android starts it, on Robolectric, and plays the device's part and nothing
 * more: it launches the manifest's launcher activity, follows every activity the app starts or
 * finishes, and delivers the steps given on the command line. After each step it prints the text
 * on screen and writes a PNG screenshot to target/screens/ (or -Dscreens.dir).
 *
 * <pre>
 * mvn -B -q test -Dtest=DeviceRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:text/同意;grant"
 * </pre>
 *
 * Steps, separated by ';':
 * <ul>
 * <li>{@code tap:id/NAME}: taps the view with that id in the top window (dialogs are on top)</li>
 * <li>{@code tap:text/TEXT}: taps the view showing that text, or the link with that text</li>
 * <li>{@code tap:id/NAME#K}: taps the K-th view with that id on screen, counted from the top</li>
 * <li>{@code tap:id/NAME@X,Y}: a finger tap (touch down, up) at X,Y dp from that view's top-left corner</li>
 * <li>{@code tap:…*N}: N quick taps on the same view, 100 ms apart</li>
 * <li>{@code swipe:id/NAME=left|right|up|down}: a finger drag across that view, then the frames of
 * the settling scroll</li>
 * <li>{@code spin:N=LABEL}: turns the N-th wheel on screen, counted from the left, to the row showing LABEL</li>
 * <li>{@code type:id/NAME=TEXT}: types TEXT into that field</li>
 * <li>{@code back}: presses the back key</li>
 * <li>{@code grant} / {@code deny}: answers the system's pending permission request</li>
 * <li>{@code relaunch}: taps the app icon again (storage kept)</li>
 * <li>{@code wait:MS}: lets MS milliseconds pass</li>
 * <li>{@code scroll:id/NAME}: swipes that view's content up by one view height (or its nearest
 * parent's, if the view does not scroll itself)</li>
 * <li>{@code location:LAT,LNG}: the device gets that location fix</li>
 * <li>{@code pick:PATH}: the picker the app opened answers with the image file at PATH</li>
 * <li>{@code server:stop} / {@code server:start}: the stand-in server goes away, or comes back on its port</li>
 * </ul>
 * Each step also lets a second pass, on Robolectric's clock and on the wall clock, as a person takes
 * that long between two actions. A new kind of step is one more case in {@link #perform}.
 * If the class stubs.server.StandInServer exists, it is started first (port -Dserver.port, default
 * 18080) and the app is pointed at it through the system property calendar.server.
 */
@RunWith(DeviceRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRunner {

    /** Starts the stand-in server before Robolectric creates the application. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Static, so server:stop and server:start from the steps reach the server the constructor
         * started.
         */
        private static Object server;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                // Only probes for the class. Without it the app keeps whatever server it is
                // configured with.
                Class.forName("stubs.server.StandInServer");
            } catch (ClassNotFoundException e) {
                System.out.println("[device] no stand-in server (stubs.server.StandInServer)");
                return;
            }
            // Started in the constructor, before Robolectric creates the application, so the app
            // reads calendar.server from the start.
            server(true);
        }

        /** Starts the stand-in server on its port and points the app at it, or stops it. */
        public static void server(boolean up) {
            try {
                if (up) {
                    int port = Integer.getInteger("server.port", 18080);
                    // Reflection, because the class may be absent. Its static start(int) returns
                    // the handle that stop() is later called on.
                    server = Class.forName("stubs.server.StandInServer").getMethod("start", int.class).invoke(null, port);
                    System.setProperty("calendar.server", "http://127.0.0.1:" + port);
                    System.out.println("[device] stand-in server on " + System.getProperty("calendar.server"));
                } else if (server != null) {
                    server.getClass().getMethod("stop").invoke(server);
                    server = null;
                    System.out.println("[device] stand-in server stopped");
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the stand-in server did not " + (up ? "start" : "stop"), e);
            }
        }

        /** The steps, run inside Robolectric's sandbox, reach this class and its server, not a copy. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Without this the sandbox class loader would load its own Runner, with its own null
            // server field, and server:stop would reach nothing.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Runner.class).build();
        }

        @Override
        public void run(RunNotifier notifier) {
            try {
                super.run(notifier);
            } finally {
                // Stops the server even when the run fails, so the port is free for the next run.
                server(false);
            }
        }
    }

    private static final long THINK_TIME_MS = 1000;

    private Application app;
    /**
     * The back stack as this class keeps it: the last entry is the top activity.
     */
    private final List<ActivityController<? extends Activity>> alive = new ArrayList<>();
    /**
     * "resumed", "paused" or "stopped", kept here so each lifecycle call is made only from the
     * state before it.
     */
    private final Map<Activity, String> states = new HashMap<>();
    /**
     * Requests already answered, so one grant or deny never answers the same request twice.
     */
    private final Set<Object> answered = new HashSet<>();
    /**
     * The intent of the other app on screen; null while the app is in front.
     */
    private Intent outside;
    /**
     * True while the permission dialog covers the top activity; follow() does not resume it then.
     */
    private boolean asking;
    private Activity outsideCaller;
    /**
     * Toasts already printed, so show() prints only new ones.
     */
    private int toasts;
    private Screen screen;
    private Canvas display;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        screen = new Screen(System.getProperty("screens.dir", "target/screens"));
        // a device's clock shows the real time, and the device has its Android ID
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e7b21d4c8");
        launch();
        pass(THINK_TIME_MS);
        show("launch");
        String steps = System.getProperty("steps", "");
        // An empty steps property, or a trailing ';', gives empty steps, which are skipped.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            perform(step);
            pass(THINK_TIME_MS);
            show(step);
        }
    }

    /** Delivers one step. */
    void perform(String step) throws Exception {
        // Split at the first ':' only, so an argument may hold ':'. For example, "tap:text/a:b"
        // gives kind tap and arg text/a:b.
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (kind) {
            case "tap":
                tap(arg);
                break;
            case "type": {
                // The first '=' ends the id, so the typed text may contain '='. A step without '='
                // throws here.
                int eq = arg.indexOf('=');
                View field = findView(arg.substring(0, eq));
                ((EditText) field).requestFocus();
                ((EditText) field).setText(arg.substring(eq + 1));
                ((EditText) field).setSelection(((EditText) field).length());
                break;
            }
            case "back":
                back();
                break;
            case "grant":
            case "deny":
                answerPermissions(kind.equals("grant"));
                break;
            case "relaunch":
                relaunch();
                break;
            case "swipe": {
                // The direction is what follows the last '='.
                int eq = arg.lastIndexOf('=');
                swipe(findView(arg.substring(0, eq)), arg.substring(eq + 1));
                break;
            }
            case "spin": {
                int eq = arg.indexOf('=');
                spin(Integer.parseInt(arg.substring(0, eq)), arg.substring(eq + 1));
                break;
            }
            case "scroll": {
                // a swipe up on that view, or on the nearest parent that scrolls: it moves its
                // content by one view height
                View scrolled = findView(arg);
                // Walks up to the first view that scrolls either way. If none does, the named view
                // itself is scrolled.
                for (View view = scrolled; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
                        scrolled = view;
                        break;
                    }
                }
                // Moves the content directly by one height. No touch events are sent, unlike
                // swipe.
                scrolled.scrollBy(0, scrolled.getHeight());
                break;
            }
            case "server":
                // the stand-in server goes away, or comes back on the same port
                Runner.server(arg.equals("start"));
                break;
            case "wait":
                pass(Long.parseLong(arg));
                break;
            case "location": {
                // the fix the device's GPS reports, as Android's LocationManager has it
                String[] latLng = arg.split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0].trim()));
                fix.setLongitude(Double.parseDouble(latLng[1].trim()));
                fix.setTime(System.currentTimeMillis());
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            }
            case "pick": {
                // the gallery app the app opened returns the chosen image, as back() returns "cancelled"
                if (outside == null || outsideCaller == null) {
                    throw new IllegalStateException("no picker is open");
                }
                Intent request = outside;
                // Cleared first, so follow() treats the app as in front again.
                outside = null;
                resume(top());
                android.net.Uri image = android.net.Uri.fromFile(new java.io.File(arg).getAbsoluteFile());
                // Throws if the caller did not start the picker for a result; back() catches that
                // case, this step does not.
                shadowOf(outsideCaller).receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    // ---------------------------------------------------------------- activities

    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        start(intent);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved as the system would. If nothing matches, it counts as
        // another app below.
        if (component == null && intent.resolveActivity(app.getPackageManager()) != null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        ActivityController<? extends Activity> top = top();
        // The permission request only pauses the caller. answerPermissions later delivers the
        // result and clears asking.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission dialog comes over the activity until it is answered
            asking = true;
            if (top != null) {
                pause(top);
            }
            return;
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // another app takes the screen; back returns from it
            outside = intent;
            outsideCaller = top == null ? null : top.get();
            System.out.println("[device] leaves the app: " + intent);
            if (top != null) {
                pause(top);
                stop(top);
            }
            return;
        }
        Class<? extends Activity> activityClass;
        try {
            // Loaded through the app's class loader, inside the sandbox.
            activityClass = (Class<? extends Activity>) Class.forName(component.getClassName(), true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
        // The Android order: the old top pauses, the new one resumes, then the old one stops
        // unless it is finishing. follow() closes finishing ones.
        if (top != null) {
            pause(top);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        alive.add(controller);
        states.put(controller.get(), "resumed");
        if (top != null && !top.get().isFinishing()) {
            stop(top);
        }
    }

    /** Follows what the app did: activities started and finished. */
    private void follow() {
        // Repeats until nothing changes, since one start, finish or resume can cause another.
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            // A copy, because finished controllers are removed while iterating.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(alive)) {
                if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                    alive.remove(controller);
                    states.remove(controller.get());
                    controller.close();
                    changed = true;
                }
            }
            ActivityController<? extends Activity> top = top();
            // The top is resumed only when no other app and no permission dialog covers it.
            if (outside == null && !asking && top != null && !"resumed".equals(states.get(top.get()))) {
                resume(top);
                changed = true;
            }
        }
    }

    private void relaunch() {
        ActivityController<? extends Activity> top = top();
        if (top == null) {
            launch();
            return;
        }
        // the task comes back to the front as it was left
        outside = null;
        // pause and stop do nothing if the top is already stopped; resume then restarts it.
        pause(top);
        stop(top);
        resume(top);
    }

    private ActivityController<? extends Activity> top() {
        return alive.isEmpty() ? null : alive.get(alive.size() - 1);
    }

    private void pause(ActivityController<? extends Activity> c) {
        if ("resumed".equals(states.get(c.get()))) {
            c.pause();
            states.put(c.get(), "paused");
        }
    }

    private void stop(ActivityController<? extends Activity> c) {
        if ("paused".equals(states.get(c.get()))) {
            c.stop();
            states.put(c.get(), "stopped");
        }
    }

    /**
     * A stopped activity is restarted first, as Android does before onResume.
     */
    private void resume(ActivityController<? extends Activity> c) {
        if ("stopped".equals(states.get(c.get()))) {
            c.restart();
        }
        c.resume();
        states.put(c.get(), "resumed");
    }

    /**
     * Lets time pass in small slices, so the app's background work and timers can run: on
     * Robolectric's clock and on the wall clock, which the app reads too.
     */
    private void pass(long millis) throws InterruptedException {
        // Slices of at most 100 ms, with follow() between them. For example, pass(250) runs 100,
        // 100, then 50 ms.
        for (long t = 0; t < millis; t += 100) {
            follow();
            long slice = Math.min(100, millis - t);
            idleFor(slice);
            // Real time passes too, so the app's background threads can run and wall-clock checks
            // see the time go by.
            Thread.sleep(slice);
        }
        follow();
    }

    /** Runs the main thread's work that falls due within that many ms of Robolectric's clock. */
    private static void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The display's frames for that long: each one lets 16 ms pass and draws the windows, so scrolls move on. */
    private void frames(long millis) {
        // Created once at the display's size; only drawing into it matters, it is never saved.
        if (display == null) {
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            display = new Canvas(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
        }
        // One frame per 16 ms: frames(800) draws 50 frames.
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            for (View root : windows()) {
                root.draw(display);
            }
        }
    }

    // ---------------------------------------------------------------- input

    /** Taps, with N quick ones 100 ms apart for a target ending in *N. */
    private void tap(String target) throws InterruptedException {
        // A trailing *N, as in tap:id/x*3. The 100 ms pause comes only between taps; the run's
        // think time follows the last one.
        Matcher repeat = Pattern.compile("^(.*)\\*(\\d+)$").matcher(target);
        int times = 1;
        if (repeat.matches()) {
            target = repeat.group(1);
            times = Integer.parseInt(repeat.group(2));
        }
        for (int i = 0; i < times; i++) {
            if (i > 0) {
                pass(100);
            }
            tapOnce(target);
        }
    }

    private void tapOnce(String target) {
        // Only id/ targets take @X,Y, with digits and dots only, so no negative offsets.
        Matcher point = Pattern.compile("^(id/.*)@([\\d.]+),([\\d.]+)$").matcher(target);
        if (point.matches()) {
            // a finger on the view at X,Y dp from its top-left corner: down, then up
            View view = findView(point.group(1));
            // dp to px. The xhdpi qualifier gives density 2, so @10,20 lands at 20,40 px.
            float density = view.getResources().getDisplayMetrics().density;
            float x = Float.parseFloat(point.group(2)) * density;
            float y = Float.parseFloat(point.group(3)) * density;
            long down = SystemClock.uptimeMillis();
            touch(view, MotionEvent.ACTION_DOWN, x, y, down);
            // 50 ms between down and up, well under the long-press timeout, so it stays a tap.
            idleFor(50);
            // Both events carry the same downTime, which makes them one gesture.
            touch(view, MotionEvent.ACTION_UP, x, y, down);
            return;
        }
        View view;
        if (target.startsWith("text/")) {
            String text = target.substring(5);
            view = screen.findByText(windows(), text);
            // Links are tried only when no view shows the text itself.
            if (view == null && clickLink(text)) {
                return;
            }
        } else {
            view = findView(target);
        }
        if (view == null) {
            throw new IllegalStateException("nothing to tap on screen: " + target);
        }
        // Climbs to the nearest clickable ancestor. List items usually are not clickable, so their
        // AdapterView reports the item click instead.
        while (view != null && !view.isClickable()) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                // an item of a list or grid: the list reports the tap on its item
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // A disabled view ignores the tap, as on a device; it is logged, not an error.
        if (view == null || !view.isEnabled()) {
            System.out.println("[device] tap on " + target + " does nothing");
            return;
        }
        view.performClick();
    }

    /** A tap on a link inside a text (a ClickableSpan). */
    private boolean clickLink(String text) {
        for (View view : Screen.shownViews(topWindow())) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView) view).getText();
                // Only the first occurrence of the text in each TextView is tried.
                int index = spanned.toString().indexOf(text);
                if (index >= 0) {
                    ClickableSpan[] spans = spanned.getSpans(index, index + text.length(), ClickableSpan.class);
                    if (spans.length > 0) {
                        spans[0].onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The view with that id in the top window; with #K, the K-th one counted from the top. */
    private View findView(String target) {
        String name = target.startsWith("id/") ? target.substring(3) : target;
        int k = 1;
        // #K counts from 1; without it, the first view in reading order.
        if (name.matches(".*#\\d+")) {
            k = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1));
            name = name.substring(0, name.lastIndexOf('#'));
        }
        // The app's ids first, then the platform's, such as the buttons of system dialogs.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        List<View> found = new ArrayList<>();
        for (View view : Screen.shownViews(topWindow())) {
            // An unknown name gives 0, which must match nothing.
            if (view.getId() == id && id != 0) {
                found.add(view);
            }
        }
        // Reading order: top to bottom, then left to right.
        found.sort(Comparator.comparingInt((View view) -> locationOnScreen(view)[1]).thenComparingInt(view -> locationOnScreen(view)[0]));
        if (found.size() < k) {
            throw new IllegalStateException("no view id/" + target.substring(target.indexOf('/') + 1) + " on screen");
        }
        return found.get(k - 1);
    }

    private View topWindow() {
        List<View> roots = windows();
        // Dialogs and popups are added after the activity's window, so the last root is the top
        // window.
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    private static int[] locationOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /** A finger's touch event at x,y px from the view's top-left corner, sent to its window as the screen sends it. */
    private void touch(View view, int action, float x, float y, long downTime) {
        int[] at = new int[2];
        // Window coordinates, because the event goes to the root view, which is laid out in window
        // coordinates.
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        // Marked as touchscreen input, as the device's events are.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.getRootView().dispatchTouchEvent(event);
        // MotionEvents are pooled and must not be used after recycle.
        event.recycle();
    }

    /** A finger drags across 60% of the view through its middle in about 0.2 s; the scroll then settles. */
    private void swipe(View view, String direction) {
        // The direction is where the finger moves: left means the finger travels toward smaller x.
        float dx = direction.equals("left") ? -0.6f : direction.equals("right") ? 0.6f : 0;
        float dy = direction.equals("up") ? -0.6f : direction.equals("down") ? 0.6f : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("swipe left, right, up or down, not " + direction);
        }
        dx *= view.getWidth();
        dy *= view.getHeight();
        // Centres the drag. For width 300 and left: dx = -180, so the finger goes from x 240 to
        // 60.
        float x = (view.getWidth() - dx) / 2;
        float y = (view.getHeight() - dy) / 2;
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        // Twelve moves, each after a 16 ms frame: about 192 ms, the 0.2 s drag.
        int moves = 12;
        for (int i = 1; i <= moves; i++) {
            frames(16);
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves, down);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy, down);
        // Time for a fling or snap to settle, drawn frame by frame.
        frames(800);
    }

    /**
     * Turns the n-th wheel on screen, counted from the left, to the row showing that label, and
     * lets go: the wheel reports the change to its listener, which Robolectric's NumberPicker
     * keeps to itself.
     */
    private void spin(int n, String label) {
        List<NumberPicker> wheels = new ArrayList<>();
        for (View view : Screen.shownViews(topWindow())) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        }
        wheels.sort(Comparator.comparingInt(wheel -> locationOnScreen(wheel)[0]));
        if (n < 1 || n > wheels.size()) {
            throw new IllegalStateException("no wheel " + n + " on screen (" + wheels.size() + " shown)");
        }
        NumberPicker wheel = wheels.get(n - 1);
        String[] labels = wheel.getDisplayedValues();
        for (int value = wheel.getMinValue(); value <= wheel.getMaxValue(); value++) {
            // displayedValues is indexed from the minimum value, so row value - min. Without
            // labels the number itself is shown.
            String shown = labels == null ? String.valueOf(value) : labels[value - wheel.getMinValue()];
            if (shown.equals(label)) {
                int old = wheel.getValue();
                wheel.setValue(value);
                // NumberPicker has no public getter for its listener; the shadow keeps it.
                NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
                // Called only on a real change, as the widget does.
                if (listener != null && old != value) {
                    listener.onValueChange(wheel, old, value);
                }
                return;
            }
        }
        throw new IllegalStateException("wheel " + n + " has no row " + label);
    }

    private void back() {
        if (outside != null) {
            // back from the other app: the caller gets "cancelled" if it waited for a result
            Intent intent = outside;
            outside = null;
            ActivityController<? extends Activity> top = top();
            if (top != null) {
                resume(top);
            }
            // receiveResult throws when the caller was not started for a result.
            if (outsideCaller != null) {
                try {
                    shadowOf(outsideCaller).receiveResult(intent, Activity.RESULT_CANCELED, null);
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
            }
            return;
        }
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View window = roots.get(roots.size() - 1);
        long now = SystemClock.uptimeMillis();
        // Sent to the top window, so an open dialog gets back before the activity.
        window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Answers the last permission request no answer has gone to yet, as the system dialog does. */
    private void answerPermissions(boolean grant) {
        // Newest activity first, so the latest request is answered.
        for (int i = alive.size() - 1; i >= 0; i--) {
            Activity activity = alive.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // add returns false for a request already answered.
            if (request == null || !answered.add(request)) {
                continue;
            }
            String[] permissions = request.requestedPermissions;
            // Zeros are PERMISSION_GRANTED; a denial overwrites them below.
            int[] results = new int[permissions.length];
            if (grant) {
                shadowOf(app).grantPermissions(permissions);
            } else {
                shadowOf(app).denyPermissions(permissions);
                for (String permission : permissions) {
                    // once refused, Android shows the rationale next time
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
                }
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // Cleared before the result, so follow() may resume the caller afterwards.
            asking = false;
            activity.onRequestPermissionsResult(request.requestCode, permissions, results);
            return;
        }
        throw new IllegalStateException("no permission request is waiting for an answer");
    }

    // ---------------------------------------------------------------- screen

    /** The windows of the top activity (its own, then its dialogs and popups), bottom first. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        ActivityController<? extends Activity> top = top();
        // Empty while another app is on screen: none of the app's windows are visible.
        if (top == null || outside != null) {
            return result;
        }
        for (View root : Screen.rootViews()) {
            // The activity's own decor view, or a root whose context unwraps to the activity, such
            // as its dialogs and popups.
            boolean own = root == top.get().getWindow().peekDecorView() || activityOf(root.getContext()) == top.get();
            // Detached roots are ignored.
            if (own && root.isAttachedToWindow()) {
                result.add(root);
            }
        }
        return result;
    }

    private static Activity activityOf(Context context) {
        // Dialogs and themed views wrap the activity's context; the wrappers are unwrapped until
        // the activity or a plain context is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void show(String step) throws Exception {
        System.out.println();
        System.out.println("=== " + step);
        if (outside != null) {
            System.out.println("[another app] " + outside);
        } else if (alive.isEmpty()) {
            System.out.println("[the app has ended: no activity is left]");
        } else {
            System.out.println("[activity] " + top().get().getClass().getSimpleName());
            screen.print(windows());
        }
        // If several toasts came during one step, only the latest is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (ActivityController<? extends Activity> controller : alive) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            // Requests still unanswered, so the next step can be grant or deny.
            if (request != null && !answered.contains(request)) {
                System.out.println("[system] asks for permissions: " + String.join(", ", request.requestedPermissions));
            }
        }
        // Nothing of the app is drawn when it has ended or another app is in front.
        String file = screen.capture(step, alive.isEmpty() || outside != null ? new ArrayList<>() : windows());
        System.out.println("[screenshot] " + file);
    }
}
