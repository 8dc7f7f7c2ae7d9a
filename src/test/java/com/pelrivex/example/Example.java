package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrivex.appsnapshot.AppSnapshotWatcher;
import com.pelrivex.stubs.appsnapshot.IWindow;
import com.pelrivex.stubs.appsnapshot.IWindowManager;

import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.RadioButtonDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;

/**
 * The library used as a caller would, under Robolectric:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}.
 * The host's part (registering the stand-ins of stubs/) sits here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();

        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.toggle();
        System.out.println("checkbox checked: " + box.isChecked());
        RadioButtonDrawable radio = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        System.out.println("radio button size: " + radio.getIntrinsicWidth() + "x" + radio.getIntrinsicHeight());
        longScreenshot();
    }

    /** A long screenshot of an activity's window, asked for as the screenshot UI would. */
    private void longScreenshot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 12; i++) {
            View row = new View(activity);
            row.setBackgroundColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            rows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, 50);
        }
        scroll.addView(rows);
        activity.setContentView(scroll);
        // The host's part: the stand-in window manager, knowing the activity's window, answers for
        // "window". Robolectric's own window handling keeps the service it has looked up.
        android.view.IWindowManager robolectricWm = WindowManagerGlobal.getWindowManagerService();
        IWindowManager.Stub wm = new IWindowManager.Stub();
        View decor = activity.getWindow().getDecorView();
        wm.addWindow(decor.getWindowToken(), new IWindow.Stub(decor));
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class, wm);
        Object[] got = new Object[1];
        AppSnapshotWatcher watcher = new AppSnapshotWatcher(activity);
        watcher.startAppSnapshot(watcher.getCurrentFocusedWindow(), new AppSnapshotWatcher.Callback() {
            public void onAppSnapshotStart() { System.out.println("long screenshot started"); }
            public void onAppSnapshotFinished(Bitmap bm) { got[0] = bm.getWidth() + "x" + bm.getHeight(); }
            public void onAppSnapshotFailed(int errorCode) { got[0] = "failed " + errorCode; }
        });
        // The swipes wait on the main looper: it is kept running, its clock in step with the real one.
        for (int i = 0; i < 3000 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("long screenshot of a " + decor.getHeight() + " px screen: " + got[0]);
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, android.view.IWindowManager.class, robolectricWm);
    }
}
