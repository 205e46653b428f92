/*
 * Captures what a Robolectric test's device shows. It reads the window manager's root views by
 * reflection and walks each window's visible views. With them it prints the visible texts to
 * standard output, finds a text view in the top window, or draws every window into a PNG in one
 * directory. The windows passed to findByText, print and capture are expected in rootViews()
 * order, bottom first, so the last entry is the top window. capture numbers its files with a
 * counter kept across calls, so the file names sort in capture order.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the device shows: the windows' texts, printed, and a PNG of them. */
final class Screen {

    /**
     * Created together with any missing parents when the screen is built; the result of mkdirs is
     * not checked.
     */
    private final File dir;
    /**
     * Sequence number put at the front of each PNG name; the first capture gets 00.
     */
    private int count;

    Screen(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    /** Every window the window manager holds, bottom first. */
    @SuppressWarnings("unchecked")
    static List<View> rootViews() {
        try {
            // mViews is a private field of WindowManagerGlobal, so it is opened by reflection; the
            // ArrayList copy keeps the caller's list stable when windows are added or removed
            // later.
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views of a window that are shown, in drawing order. */
    static List<View> shownViews(View root) {
        List<View> result = new ArrayList<>();
        if (root != null) {
            collect(root, result);
        }
        return result;
    }

    private static void collect(View view, List<View> result) {
        // A view that is invisible or gone hides its whole subtree, so the method returns before
        // visiting any children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Parents are added before their children (pre-order), which matches the order in which
        // they are drawn.
        result.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), result);
            }
        }
    }

    /** The top window's view showing exactly this text, else the first one containing it. */
    View findByText(List<View> windows, String text) {
        if (windows.isEmpty()) {
            return null;
        }
        // Remembers the first partial match; an exact match found later in the walk still wins
        // over it.
        View contains = null;
        for (View view : shownViews(windows.get(windows.size() - 1))) {
            if (view instanceof TextView && onScreen(view)) {
                // The shown text is trimmed before comparing, so " OK " matches "OK".
                String shown = ((TextView) view).getText().toString().trim();
                if (shown.equals(text)) {
                    return view;
                }
                // Text that carries spans only counts as an exact match, never as a partial one.
                // Example: searching "Save" with no exact match returns a plain "Save draft" view.
                if (contains == null && shown.contains(text) && !(((TextView) view).getText() instanceof android.text.Spanned)) {
                    contains = view;
                }
            }
        }
        return contains;
    }

    /**
     * getGlobalVisibleRect is false when no part of the view lies inside the visible area.
     */
    private static boolean onScreen(View view) {
        // before the first layout nothing has a size: then everything shown counts
        return view.getRootView().getWidth() == 0 || view.getGlobalVisibleRect(new Rect());
    }

    void print(List<View> windows) {
        // Window 0 is printed without a header; each later window gets one such as "[window 1]".
        for (int w = 0; w < windows.size(); w++) {
            if (w > 0) {
                System.out.println("[window " + w + "]");
            }
            for (View view : shownViews(windows.get(w))) {
                if (!onScreen(view)) {
                    continue;
                }
                String id = idName(view);
                if (view instanceof EditText) {
                    EditText edit = (EditText) view;
                    // An empty field shows its hint in parentheses; a null hint prints as
                    // "(null)".
                    String text = edit.getText().length() > 0 ? edit.getText().toString() : "(" + edit.getHint() + ")";
                    System.out.println("  [field" + id + "] " + text);
                } else if (view instanceof TextView) {
                    CharSequence text = ((TextView) view).getText();
                    if (text.length() > 0) {
                        // Newlines become spaces so each view stays on one line; the id goes after
                        // three spaces without its leading space.
                        System.out.println("  " + text.toString().replace('\n', ' ') + (id.isEmpty() ? "" : "   (" + id.trim() + ")"));
                    }
                } else if (view.isClickable() && !id.isEmpty()) {
                    // Views without text are listed only when they are clickable and have a
                    // resource id.
                    System.out.println("  [button" + id + "]");
                }
            }
        }
    }

    private static String idName(View view) {
        // Both View.NO_ID (-1) and 0 count as having no id.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return "";
        }
        try {
            // The leading space lets callers write "[field" + id. A generated id that is not in
            // the resources makes getResourceEntryName throw, and that case gives "".
            return " id/" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the windows as the screen shows them (dialogs dim what is under them). */
    String capture(String step, List<View> windows) throws Exception {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is black when there are no windows and white otherwise.
        canvas.drawColor(windows.isEmpty() ? Color.BLACK : Color.WHITE);
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        for (int w = 0; w < windows.size(); w++) {
            View root = windows.get(w);
            // Windows that have not been laid out yet have no size, so they are skipped.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            Rect frame = new Rect(0, 0, root.getWidth(), root.getHeight());
            // The first window is drawn at the origin. Each later window can dim everything drawn
            // so far and is then placed by its gravity. Example: a dimAmount of 0.6 gives alpha
            // 153.
            if (w > 0 && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                // Puts the window's rectangle inside the screen. Example: a CENTER window of
                // 600x400 on a 1080x1920 screen gets left 240 and top 760.
                Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, frame);
            }
            // save and restore keep each window's translate from adding up.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Each run of non-alphanumeric characters becomes one underscore. Example: count 3 with
        // step "Open settings!" gives "03-Open_settings_.png".
        String name = String.format("%02d-%s.png", count++, step.replaceAll("[^A-Za-z0-9]+", "_"));
        if (name.length() > 48) {
            // Keeps the first 44 characters and adds ".png", so the name is at most 48 characters;
            // the cut can also remove the old extension.
            name = name.substring(0, 44) + ".png";
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
