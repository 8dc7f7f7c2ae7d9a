/*
 * Drives the library's widgets and services end to end in one Robolectric test, printing what each
 * returns instead of asserting on it. run hands the application context to a checkbox, a radio
 * drawable and then to helper methods called one after another. A helper that reaches a system
 * service first registers a local binder under that service's name with ShadowServiceManager, so
 * the library's lookup finds it. The long screenshot goes last and puts Robolectric's own window
 * manager back when it is done.
 */
package com.pelrivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.theme.ZsResourceHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.IZsPowerMonitor;
import android.os.Looper;
import android.os.Parcel;
import android.os.ServiceManager;
import android.os.ZsPowerMonitorManager.MonitorList;
import android.os.ZsPowerMonitorProxy;
import android.os.ZsPowerMonitorService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrivex.appsnapshot.AppSnapshotWatcher;
import com.pelrivex.stubs.WeatherProvider;
import com.pelrivex.stubs.appsnapshot.IWindow;
import com.pelrivex.stubs.appsnapshot.IWindowManager;
import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.dialog.PelrivexDialog;
import com.pelrivex.widget.radio.RadioButtonDrawable;
import com.welrevo.epd.Dithering;
import com.welrevo.epd.Waveform;
import com.welrevo.framework.EpdUpdateParams;
import com.zenvevo.smartpolicy.AppInfo;
import com.zenvevo.smartpolicy.ISmartpolicyListener;
import com.zenvevo.smartpolicy.ISmartpolicyRegister;
import com.zenvevo.smartpolicy.SmartPolicyManager;
import com.zenvevo.smartpolicy.SmartPolicyRegisterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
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
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();

        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.toggle();
        System.out.println("checkbox checked: " + box.isChecked());
        RadioButtonDrawable radio = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        System.out.println("radio button size: " + radio.getIntrinsicWidth() + "x" + radio.getIntrinsicHeight());
        choiceDialog(ctx);
        themedIcon(ctx);
        epdUpdateParams();
        powerMonitor();
        smartPolicyScene();
        longScreenshot();
    }

    private void choiceDialog(Context ctx) {
        PelrivexDialog dialog = new PelrivexDialog(ctx);
        dialog.title("Ringtone");
        dialog.message("Pick one");
        dialog.items(new CharSequence[] {"Bell", "Chime", "Drum"}, 1);
        // The lambda reads the selection when it runs, not when it is set, so it prints whatever
        // is chosen when the button is clicked at the end of this method.
        dialog.positiveAction("OK", v -> System.out.println("dialog choice: " + dialog.getSelectedValue()));
        dialog.show();
        // Runs the tasks waiting on the main looper, so anything show() posted has run before the
        // dialog's state is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("dialog showing: " + dialog.isShowing() + ", title set: " + dialog.hasTitle()
                + ", selected: " + dialog.getSelectedIndex() + " " + dialog.getSelectedValue());
        // Clicking the positive button by its resource id runs the action given to positiveAction,
        // which prints the current choice a second time.
        dialog.findViewById(com.pelrivex.R.id.zs_dialog_positive).performClick();
    }

    /** The weather app's themed icon: its background by weather code, the temperature drawn on. */
    private void themedIcon(Context ctx) {
        String authority = "com.icoolme.zmweather.ExternalProvider";
        Robolectric.setupContentProvider(WeatherProvider.class, authority);
        ContentValues row = new ContentValues();
        row.put("weaCode", "7");
        row.put("curTemp", "21");
        row.put("city", "Lyon");
        ctx.getContentResolver().insert(Uri.parse("content://" + authority + "/actual_weather"), row);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.icoolme.zmweather";
        app.icon = 1;
        Drawable icon = ZsResourceHelper.getZsThemeBuiltInAppResDrawable(app.icon, app, ctx.getResources());
        System.out.println("themed weather icon: " + icon.getClass().getSimpleName() + " " + icon.getIntrinsicWidth() + "x" + icon.getIntrinsicHeight());
    }

    /** E-paper update parameters sent through a Parcel, as to the EPD service. */
    private void epdUpdateParams() {
        EpdUpdateParams params = new EpdUpdateParams();
        params.setEpdViewUpdateType(Waveform.WAVEFORM_GC_PARTIAL);
        params.setEpdViewDithering(Dithering.DITHER_FLOYD_STEINBERG);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing; without this, createFromParcel would start reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        EpdUpdateParams received = EpdUpdateParams.CREATOR.createFromParcel(parcel);
        // The parcel goes back to its pool here, so it must not be used again; received was read
        // out in full before this line.
        parcel.recycle();
        // equals compares the received copy with the original, so a field that writeToParcel
        // leaves out, or that is read back in another order, shows up as false here.
        System.out.println("epd update params " + received + " equal after parcel: " + received.equals(params)
                + " as array: " + received.toArray().length + " ints");
    }

    /** The power monitor through its "zs_power" service (the host registers the stand-in). */
    private void powerMonitor() {
        ZsPowerMonitorService service = new ZsPowerMonitorService();
        service.setMonitor(MonitorList.POWER0001, 600000L);
        // Registered under the name the proxy looks up, with IZsPowerMonitor as its interface, so
        // the static proxy calls below reach this object and print the parameter set on it.
        ShadowServiceManager.addBinderService("zs_power", IZsPowerMonitor.class, service);
        System.out.println("power monitor " + MonitorList.POWER0001 + " enabled: "
                + ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER0001) + ", param: "
                + ZsPowerMonitorProxy.getMonitorParam(MonitorList.POWER0001));
    }

    /** A smart-policy scene, posted to the "smartpolicyregister" stand-in, reaching a listener. */
    private void smartPolicyScene() throws Exception {
        // SmartPolicyManager keeps the first service it finds, so one registered earlier is reused.
        IBinder b = ServiceManager.getService("smartpolicyregister");
        // queryLocalInterface with the interface's descriptor name returns the local object
        // registered earlier, which is cast so that changeScene can be called on it directly.
        SmartPolicyRegisterService service = b == null ? new SmartPolicyRegisterService()
                : (SmartPolicyRegisterService) b.queryLocalInterface(ISmartpolicyRegister.class.getName());
        if (b == null) {
            ShadowServiceManager.addBinderService("smartpolicyregister", ISmartpolicyRegister.class, service);
        }
        ISmartpolicyListener listener = new ISmartpolicyListener.Stub() {
            @Override
            public void onModeChanged(long even, long value, String packageName) {
                System.out.println("smart policy scene: factor 0x" + Long.toHexString(even)
                        + " state 0x" + Long.toHexString(value) + " app " + packageName);
            }

            @Override
            public void onModeChanged2(long even, long value, AppInfo appInfo) {
                System.out.println("smart policy app info: " + appInfo);
            }
        };
        SmartPolicyManager.registerListener(listener, SmartPolicyManager.SCENE_FACTOR_APP);
        AppInfo game = new AppInfo();
        game.gameLevel = AppInfo.GAME_LEVEL_COMMON;
        game.packageName = "com.example.game";
        service.changeScene(SmartPolicyManager.SCENE_FACTOR_APP, SmartPolicyManager.SCENE_FACTOR_APP_GAME, game);
        // Unregistering at the end keeps this listener from being called by a later scene change
        // in the same process.
        SmartPolicyManager.unregisterListener(listener);
    }

    /** A long screenshot of an activity's window, asked for as the screenshot UI would. */
    private void longScreenshot() {
        // setup() takes the activity through create, start, resume and making it visible, so its
        // window is attached and the decor view has the window token used below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 12; i++) {
            View row = new View(activity);
            row.setBackgroundColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            // Twelve rows of 50 px give 600 px of content inside the ScrollView, alternating red
            // and blue.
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
        // From here on, a lookup of the window service gets this manager; the swap lasts until the
        // last line of this method puts the saved one back.
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class, wm);
        // A one-element array lets the anonymous callback hand back a result, because a captured
        // local can't be reassigned; it stays null until one of the two ending callbacks runs.
        Object[] got = new Object[1];
        AppSnapshotWatcher watcher = new AppSnapshotWatcher(activity);
        watcher.startAppSnapshot(watcher.getCurrentFocusedWindow(), new AppSnapshotWatcher.Callback() {
            public void onAppSnapshotStart() { System.out.println("long screenshot started"); }
            public void onAppSnapshotFinished(Bitmap bm) { got[0] = bm.getWidth() + "x" + bm.getHeight(); }
            public void onAppSnapshotFailed(int errorCode) { got[0] = "failed " + errorCode; }
        });
        // The swipes wait on the main looper: it is kept running, its clock in step with the real one.
        for (int i = 0; i < 3000 && got[0] == null; i++) {
            // Each pass moves the main looper's clock on by 10 ms and then sleeps 10 ms of real
            // time; 3000 passes cap the wait at about 30 s of each, after which got[0] may still
            // be null and is printed as null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        System.out.println("long screenshot of a " + decor.getHeight() + " px screen: " + got[0]);
        // Puts Robolectric's window manager back under the window service name, so later code in
        // the same sandbox gets it rather than the local one.
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, android.view.IWindowManager.class, robolectricWm);
    }
}
