/*
 * Checks SmartPolicyManager and SmartPolicyBrightnessController against a
 * SmartPolicyRegisterService registered in ServiceManager and a BacklightProvider installed with
 * Robolectric. A scene change given to the service reaches each listener whose registered mask
 * contains the scene's factor, once with the package name and once with a parcelled AppInfo copy,
 * and stops after unregisterListener. The brightness controller looks up a per-package ratio when
 * filter sees a new package, signals each finished lookup through its callback, keeps ratios it
 * has read, and scales a brightness by that ratio or a default. Registration and the controller go
 * through static calls, so each test undoes what it set.
 */
package com.zenvevo.smartpolicy;

import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_APP;
import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_APP_GAME;
import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_APP_LAUNCHER;
import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_CHARGER;
import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_CHARGER_LOW;
import static com.zenvevo.smartpolicy.SmartPolicyManager.SCENE_FACTOR_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartPolicyTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The host's part: the "smartpolicyregister" stand-in. SmartPolicyManager keeps the first
     * service it finds for the life of the class, so one registered earlier is reused.
     */
    static SmartPolicyRegisterService smartPolicyService() {
        IBinder b = ServiceManager.getService("smartpolicyregister");
        if (b != null) {
            // A service found here was registered by an earlier test; queryLocalInterface returns
            // the local object behind the binder, so the cast gives that service back.
            return (SmartPolicyRegisterService) b.queryLocalInterface(ISmartpolicyRegister.class.getName());
        }
        SmartPolicyRegisterService service = new SmartPolicyRegisterService();
        // Registered under the same name, so the next call takes the branch above.
        ShadowServiceManager.addBinderService("smartpolicyregister", ISmartpolicyRegister.class, service);
        return service;
    }

    private static class Recorder extends ISmartpolicyListener.Stub {
        final List<String> modes = new ArrayList<>();
        final List<AppInfo> apps = new ArrayList<>();

        @Override
        public void onModeChanged(long even, long value, String packageName) {
            // Stored as "factor,value,package", so a null package shows as the text null.
            modes.add(even + "," + value + "," + packageName);
        }

        @Override
        public void onModeChanged2(long even, long value, AppInfo appInfo) {
            apps.add(appInfo);
        }
    }

    @Test
    public void sceneReachesListenersWhoseMaskHoldsTheFactor() throws Exception {
        SmartPolicyRegisterService service = smartPolicyService();
        Recorder app = new Recorder();
        Recorder wifi = new Recorder();
        // The app listener's mask holds both the app and charger factors, the wifi listener's only
        // the wifi factor.
        SmartPolicyManager.registerListener(app, SCENE_FACTOR_APP | SCENE_FACTOR_CHARGER);
        SmartPolicyManager.registerListener(wifi, SCENE_FACTOR_WIFI);
        AppInfo game = new AppInfo();
        game.factorId = SCENE_FACTOR_APP;
        game.gameLevel = AppInfo.GAME_LEVEL_COMMON;
        game.resolution = AppInfo.RESOLUTION_1080P;
        game.decoder = AppInfo.DXVA | AppInfo.DTMF;
        game.packageName = "com.example.game";

        service.changeScene(SCENE_FACTOR_APP, SCENE_FACTOR_APP_GAME, game);
        assertEquals(List.of(SCENE_FACTOR_APP + "," + SCENE_FACTOR_APP_GAME + ",com.example.game"), app.modes);
        // The listener gets a different AppInfo object than the one passed in, so it went through
        // a Parcel; equal toString output shows the printed fields came through unchanged.
        assertNotSame(game, app.apps.get(0));
        assertEquals(game.toString(), app.apps.get(0).toString());
        // A scene whose factor is not in a listener's mask reaches neither of its callbacks.
        assertTrue(wifi.modes.isEmpty() && wifi.apps.isEmpty());

        // No app: the parcel's presence marker brings null across.
        service.changeScene(SCENE_FACTOR_CHARGER, SCENE_FACTOR_CHARGER_LOW, null);
        // Both callbacks still run with no app: the package part prints as null and the AppInfo is
        // null.
        assertEquals(SCENE_FACTOR_CHARGER + "," + SCENE_FACTOR_CHARGER_LOW + ",null", app.modes.get(1));
        assertNull(app.apps.get(1));

        SmartPolicyManager.unregisterListener(app);
        service.changeScene(SCENE_FACTOR_APP, SCENE_FACTOR_APP_LAUNCHER, game);
        // After unregisterListener neither callback runs, so both counts stay at 2.
        assertEquals(2, app.modes.size());
        assertEquals(2, app.apps.size());
        // Removed too, so it does not stay registered with the static manager after this test.
        SmartPolicyManager.unregisterListener(wifi);
    }

    @Test
    public void brightnessRatioPerPackageFromBacklightProvider() throws Exception {
        // Installs the provider under the authority the resolver calls below use, so insert and
        // delete reach it.
        Robolectric.setupContentProvider(BacklightProvider.class, "com.zenvevo.smartpolicy");
        ContentValues row = new ContentValues();
        row.put(SmartPolicyUtils.BacklightPolicyColums.PACKAGE, "com.example.reader");
        row.put(SmartPolicyUtils.BacklightPolicyColums.POLICY_RATIO, 50);
        ctx.getContentResolver().insert(SmartPolicyUtils.CONTENT_BACKLIGHT_URI, row);
        // Each finished lookup releases one permit; filter does not wait for the lookup, so each
        // check waits for its permit before reading the brightness.
        Semaphore updated = new Semaphore(0);
        SmartPolicyBrightnessController c = SmartPolicyBrightnessController.getInstance();
        c.setCallback(updated::release);

        // filter is true when the package differs from the last one filtered and false for the
        // same package again.
        assertTrue(c.filter(ctx, "com.example.reader"));
        assertTrue(updated.tryAcquire(60, TimeUnit.SECONDS));
        // The stored ratio of 50 halves the input: 200 gives 100.
        assertEquals(100, c.getBrightness(200));
        assertFalse(c.filter(ctx, "com.example.reader"));

        // No row: the default ratio.
        assertTrue(c.filter(ctx, "com.example.mail"));
        assertTrue(updated.tryAcquire(60, TimeUnit.SECONDS));
        // Without a row the default ratio applies, turning 200 into 160.
        assertEquals(160, c.getBrightness(200));

        // The row is gone, its cached ratio is not.
        ctx.getContentResolver().delete(SmartPolicyUtils.CONTENT_BACKLIGHT_URI, null, null);
        assertTrue(c.filter(ctx, "com.example.reader"));
        assertTrue(updated.tryAcquire(60, TimeUnit.SECONDS));
        // With every row deleted the reader's 100 comes from the cache, and filter is true again
        // because the last package was the mail one.
        assertEquals(100, c.getBrightness(200));

        // A row whose ratio cannot be read: the default ratio.
        row.put(SmartPolicyUtils.BacklightPolicyColums.PACKAGE, "com.example.notes");
        // The ratio is stored as text that is not a number, so the lookup falls back to the
        // default: 160 again.
        row.put(SmartPolicyUtils.BacklightPolicyColums.POLICY_RATIO, "half");
        ctx.getContentResolver().insert(SmartPolicyUtils.CONTENT_BACKLIGHT_URI, row);
        assertTrue(c.filter(ctx, "com.example.notes"));
        assertTrue(updated.tryAcquire(60, TimeUnit.SECONDS));
        assertEquals(160, c.getBrightness(200));
        // The controller from getInstance outlives this test, so the callback is cleared to keep
        // it from releasing this test's semaphore later.
        c.setCallback(null);
    }
}
