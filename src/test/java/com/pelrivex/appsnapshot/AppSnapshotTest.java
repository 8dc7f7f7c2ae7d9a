/*
 * Robolectric tests for the long screenshot engine and its watcher, run on an activity whose
 * ScrollView holds twenty coloured rows of 50 pixels. One test drives AppSnapshotImpl directly,
 * with an adapter that draws the decor view as each screenshot. The others register a window
 * manager binder under "window" that knows the activity's decor, then go through
 * AppSnapshotWatcher. Swipes run on their own thread, so each test pumps the main looper against
 * the real clock until the callbacks arrive. The stitched bitmap is checked pixel by pixel against
 * the row colours, and the window manager service is put back after each test.
 */
package com.pelrivex.appsnapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrivex.appsnapshot.util.AppSnapshotImpl;
import com.pelrivex.stubs.appsnapshot.IWindow;
import com.pelrivex.stubs.appsnapshot.IWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSnapshotTest {
    private static final int ROW = 50;
    /**
     * Twenty rows of 50 pixels make 1000 pixels of content, which the tests compare against the
     * ScrollView's height to find the full scroll range.
     */
    private static final int ROWS = 20;
    // Colours whose channels are 0 or 255, so the RGB_565 screen shots keep them exactly.
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF};

    private Activity activity;
    private ScrollView scroll;
    private final List<Object> events = new ArrayList<>();
    private android.view.IWindowManager robolectricWm;
    /**
     * Every callback is appended in arrival order: "start", the finished Bitmap, or the Integer
     * error code.
     */
    private final AppSnapshotWatcher.Callback callback = new AppSnapshotWatcher.Callback() {
        public void onAppSnapshotStart() { events.add("start"); }
        public void onAppSnapshotFinished(Bitmap bm) { events.add(bm); }
        public void onAppSnapshotFailed(int errorCode) { events.add(errorCode); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's VelocityTracker does not see the engine's pause before the lift, which on
        // a device ends the swipe without a fling: this ScrollView does not fling.
        scroll = new ScrollView(activity) {
            @Override
            public void fling(int velocityY) {
            }
        };
        scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < ROWS; i++) {
            View row = new View(activity);
            // Colours cycle every six rows: row 7 takes COLOURS[1], green.
            row.setBackgroundColor(COLOURS[i % COLOURS.length]);
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
        }
        scroll.addView(rows);
        activity.setContentView(scroll);
        // Idling lets layout run and the window attach, so heights and the decor's window token
        // exist before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: the stand-in window manager, knowing the activity's window, becomes "window". */
    private AppSnapshotWatcher registerWindow() throws Exception {
        // Robolectric's own window handling keeps the service it has looked up, restored after.
        robolectricWm = WindowManagerGlobal.getWindowManagerService();
        // The interface comes from the test stubs package, not the platform; addWindow maps the
        // decor's window token to a window wrapping the decor.
        IWindowManager.Stub wm = new IWindowManager.Stub();
        View decor = activity.getWindow().getDecorView();
        wm.addWindow(decor.getWindowToken(), new IWindow.Stub(decor));
        // Replacing the "window" service is why restoreWindowManager must put Robolectric's back.
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class, wm);
        return new AppSnapshotWatcher(activity);
    }

    @After
    public void restoreWindowManager() {
        // JUnit builds a fresh instance per test, so the field is only set when that test called
        // registerWindow.
        if (robolectricWm != null) {
            ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, android.view.IWindowManager.class, robolectricWm);
        }
    }

    /**
     * Runs the main looper, its clock never ahead of the real one (the swipe thread sleeps on the
     * real clock), until done; three minutes, far beyond a run's few seconds, for a loaded machine.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 180_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the looper 10 ms and then sleeping 10 ms keeps the looper clock from
            // outrunning the real clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a deadline exit fails with this message instead of
        // passing.
        assertTrue("main looper run timed out", done.getAsBoolean());
    }

    /** No thread is running the engine's swipes. */
    private static boolean swipeThreadsEnded() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // The prefix match also catches nested and anonymous classes of AppSnapshotImpl,
                // so any such frame on any thread means a swipe is still running.
                if (frame.getClassName().startsWith(AppSnapshotImpl.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The stitched picture is the screen plus every row scrolled in, and shows the rows in order. */
    private void assertStitched(Bitmap bm) {
        View decor = activity.getWindow().getDecorView();
        int[] loc = new int[2];
        scroll.getLocationOnScreen(loc);
        int scrolled = scroll.getScrollY();
        assertTrue(scrolled > 0);
        // The picture holds the whole screen once, plus the distance scrolled below it.
        assertEquals(decor.getHeight() + scrolled, bm.getHeight());
        // Two pixels per row are sampled at x 45, two pixels in from its top and three in from its
        // bottom, offset by the ScrollView's top on screen. For example, row 3 is checked at
        // content y 152 and 197 for yellow. Samples past the last content shown are skipped.
        for (int i = 0; i * ROW < scroll.getHeight() + scrolled; i++) {
            for (int y : new int[] {i * ROW + 2, i * ROW + ROW - 3}) {
                if (y < scroll.getHeight() + scrolled) {
                    assertEquals("row " + i + " y " + y, COLOURS[i % COLOURS.length], bm.getPixel(45, loc[1] + y));
                }
            }
        }
    }

    @Test
    public void engineScrollsAndStitches() throws Exception {
        View decor = activity.getWindow().getDecorView();
        AppSnapshotImpl impl = new AppSnapshotImpl(activity, decor);
        impl.setScrollShootListener(new AppSnapshotImpl.ScrollShootListener() {
            public void onStart() { events.add("start"); }
            public void onFailed(int error) { events.add(error); }
            public void onFinished(Bitmap b) { events.add(b); }
        });
        // Each screenshot is a fresh ARGB_8888 bitmap the size of the decor, with the decor drawn
        // into it.
        impl.setScreenShootAdapter(() -> {
            Bitmap full = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(full));
            return full;
        });
        // initData runs before the start.
        impl.initData();
        impl.scrollShootStart(null);
        // Two events means "start" and then the result.
        runUntil(() -> events.size() > 1);
        assertEquals("start", events.get(0));
        // A full run scrolls to the very bottom: 1000 minus the ScrollView's height.
        assertEquals(ROWS * ROW - scroll.getHeight(), scroll.getScrollY());
        assertStitched((Bitmap) events.get(1));
        impl.release();
    }

    @Test
    public void watcherGetsTheWindowsLongScreenshot() throws Exception {
        AppSnapshotWatcher watcher = registerWindow();
        AppSnapshotWatcher.AppWindow window = watcher.getAppSnapshotWindow(activity.getWindow().getDecorView().getWindowToken());
        assertNotNull(window);
        assertNotNull(watcher.getCurrentFocusedWindow());
        watcher.startAppSnapshot(window, callback);
        runUntil(() -> events.size() > 1);
        assertEquals("start", events.get(0));
        assertEquals(ROWS * ROW - scroll.getHeight(), scroll.getScrollY());
        assertStitched((Bitmap) events.get(1));
    }

    @Test
    public void repeatedStartStopMidwayAndUnknownToken() throws Exception {
        AppSnapshotWatcher watcher = registerWindow();
        // A token with no registered window gives null.
        assertNull(watcher.getAppSnapshotWindow(new Binder()));
        AppSnapshotWatcher.AppWindow window = watcher.getCurrentFocusedWindow();
        watcher.startAppSnapshot(window, callback);
        // The second start, made while the first runs, is refused with SNAPSHOT_REPEAT_FAILTED,
        // while the first run goes on.
        watcher.startAppSnapshot(window, callback);
        // Stopped in the second swipe: the picture ends with the screen as it is then, short of
        // the bottom, however late a loaded machine lets the stop arrive in that swipe.
        runUntil(() -> scroll.getScrollY() > 300);
        watcher.stopAppSnapshot(window);
        runUntil(() -> events.size() > 2);
        assertEquals("start", events.get(0));
        assertEquals(AppSnapshotWatcher.SNAPSHOT_REPEAT_FAILTED, events.get(1));
        // The stop ends the run before the bottom and still delivers the picture taken so far.
        assertTrue(scroll.getScrollY() < ROWS * ROW - scroll.getHeight());
        assertStitched((Bitmap) events.get(2));
        // Ready again once the picture is handed over. The stopped swipe thread is let end first:
        // a new start resets the flags it checks, and a slow machine may not have run it yet.
        runUntil(AppSnapshotTest::swipeThreadsEnded);
        events.clear();
        watcher.startAppSnapshot(window, callback);
        // A stop right after the start still ends with "start" and a Bitmap, never an error.
        watcher.stopAppSnapshot(window);
        runUntil(() -> events.size() > 1);
        assertEquals("start", events.get(0));
        assertTrue(events.get(1) instanceof Bitmap);
    }
}
