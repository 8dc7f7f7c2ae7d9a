/*
 * Calls the EPD manager, its callback, the mirroring callback and the notification listener
 * through Binder proxies, so every argument and result is parcelled both ways. Each Stub is
 * wrapped by remote so that asInterface cannot return it directly. The test stubs append to one
 * shared call log, and its order is compared with the order of the calls. The notification test
 * posts three notifications to the service and checks what the client sees before registering,
 * with a package filter, and after unregistering.
 */
package com.welrevo.epdmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.welrevo.mirroring.IMirroringStateCallback;
import com.welrevo.notification.IYotaNotificationListener;
import com.welrevo.notification.YotaNotificationListenerManager;
import com.welrevo.notification.ActiveNotificationsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The EPD manager contract and the notification listener client, called through Proxies. */
@RunWith(RobolectricTestRunner.class)
public class EpdBinderTest {
    /** A binder of another process: no local interface, every call is parcelled to the stub. */
    private static IBinder remote(final Binder stub) {
        // This binder never attaches an interface, so asInterface finds no local object and builds
        // a Proxy, and onTransact hands the parcelled call to the stub, which unparcels it.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Shared by Manager and Callback, so its order is the order in which the calls arrived across
     * both.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Logs only the calls the test checks and keeps the callback and gesture token so the test can
     * compare them by identity; isEpdLocked always returns true and isMirroring always returns
     * false.
     */
    private class Manager extends IEpdManager.Stub {
        IEpdManagerCallback registered;
        IBinder gestureToken;
        /**
         * Arrays.toString formats the log entry; for example, camera with 3 and 4 becomes
         * "[camera, 3, 4]".
         */
        private void log(Object... args) { calls.add(Arrays.toString(args)); }
        @Override public void registerEpdManagerCallbacks(String pkg, IEpdManagerCallback cb) { registered = cb; log("register", pkg); }
        @Override public void unregisterEpdManagerCallbacks(String pkg) { }
        @Override public void lockEpd() { }
        @Override public void unlockEpd() { }
        @Override public boolean isEpdLocked() { return true; }
        @Override public void startMirroring() { }
        @Override public void stopMirroring() { }
        @Override public void onEpdLocked() { }
        @Override public void onEpdUnlocked() { }
        @Override public void lockEpdTouchPanel() { }
        @Override public void unlockEpdTouchPanel() { }
        @Override public void lockFront() { }
        @Override public void unlockFront() { }
        @Override public void handleCameraEvent(int mode, int state) { log("camera", mode, state); }
        @Override public void acquireRotationWakelock(int setting) { log("acquireRotationWakelock", setting); }
        @Override public void releaseRotationWakelock() { }
        @Override public boolean isEpdThreeFingerLockEnabled() { return false; }
        @Override public void enableGesture(int gesture, IBinder token) { gestureToken = token; log("enableGesture", gesture); }
        @Override public void disableGesture(int gesture, IBinder token) { }
        @Override public void goToSleep() { }
        @Override public void wakeUp() { }
        @Override public void setEpdLockIconVisibility(boolean visible) { log("lockIcon", visible); }
        @Override public void hideEpdSystemUI(boolean fade, IBinder token) { log("hideUI", fade); }
        @Override public void showEpdSystemUI(boolean forceLock) { }
        @Override public void startConsumingEpdCallbacks(IEpdManagerCallback cb) { }
        @Override public void stopConsumingEpdCallbacks() { }
        @Override public void forceEpdDisplayFocus() { }
        @Override public void releaseEpdDisplayFocus() { }
        @Override public boolean isMirroring() { return false; }
    }

    private class Callback extends IEpdManagerCallback.Stub {
        @Override public void onEpdLocked() { calls.add("cb onEpdLocked"); }
        @Override public void onEpdUnlocked() { calls.add("cb onEpdUnlocked"); }
        @Override public void onMirroringStarted() { calls.add("cb onMirroringStarted"); }
        @Override public void onMirroringStopped() { calls.add("cb onMirroringStopped"); }
        @Override public void onAppStartedOnEpd() { calls.add("cb onAppStartedOnEpd"); }
    }

    @Test
    public void managerContractThroughProxies() throws RemoteException {
        Manager service = new Manager();
        IEpdManager manager = IEpdManager.Stub.asInterface(remote(service));
        // Not being a Stub proves the calls below go through the proxy path.
        assertFalse(manager instanceof IEpdManager.Stub);
        Callback callback = new Callback();
        Binder token = new Binder();

        manager.registerEpdManagerCallbacks("com.example", callback);
        manager.handleCameraEvent(3, 4);
        manager.enableGesture(2, token);
        manager.acquireRotationWakelock(7);
        manager.setEpdLockIconVisibility(true);
        manager.hideEpdSystemUI(false, token);
        assertTrue(manager.isEpdLocked());
        assertFalse(manager.isMirroring());
        assertEquals(Arrays.asList("[register, com.example]", "[camera, 3, 4]", "[enableGesture, 2]",
                "[acquireRotationWakelock, 7]", "[lockIcon, true]", "[hideUI, false]"), calls);
        // The callback and the token are passed through parcels, and the test requires the very
        // same objects to reach the service.
        assertSame(callback, service.registered);
        assertSame(token, service.gestureToken);

        // The log is cleared so that the callback checks see only callback entries.
        calls.clear();
        IEpdManagerCallback cb = IEpdManagerCallback.Stub.asInterface(remote(callback));
        cb.onEpdLocked();
        cb.onAppStartedOnEpd();
        final boolean[] mirroring = new boolean[1];
        IMirroringStateCallback.Stub mirror = new IMirroringStateCallback.Stub() {
            @Override
            public void onMirroringStateChanged(boolean started) {
                mirroring[0] = started;
            }
        };
        // The mirroring callback is also reached through a proxy, and the boolean argument arrives
        // unchanged.
        IMirroringStateCallback.Stub.asInterface(remote(mirror)).onMirroringStateChanged(true);
        assertEquals(Arrays.asList("cb onEpdLocked", "cb onAppStartedOnEpd"), calls);
        assertTrue(mirroring[0]);
    }

    private static StatusBarNotification posted(String pkg, int id) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(pkg + " " + id).build();
        // Uses uid 10001, user 0 and post time 1000; keys differ by package and id, and the title
        // reads as the package, a space, then the id.
        return new StatusBarNotification(pkg, pkg, id, null, 10001, 0, n, UserHandle.of(0), null, 1000L);
    }

    private static List<String> keys(StatusBarNotification[] list) {
        List<String> keys = new ArrayList<>();
        for (StatusBarNotification sbn : list) keys.add(sbn.getKey());
        return keys;
    }

    @Test
    public void notificationListenerClient() {
        ActiveNotificationsService service = new ActiveNotificationsService();
        YotaNotificationListenerManager manager = new YotaNotificationListenerManager(
                IYotaNotificationListener.Stub.asInterface(remote(service)));
        StatusBarNotification mail = posted("com.mail", 1);
        StatusBarNotification chat = posted("com.chat", 2);
        StatusBarNotification mail2 = posted("com.mail", 3);
        service.post(mail);
        service.post(chat);
        service.post(mail2);
        ComponentName epd = new ComponentName("com.epd", "com.epd.Listener");

        // Three notifications are posted, yet an unregistered client sees none.
        assertEquals(0, manager.getActiveNotifications().length);
        manager.registerListener(epd, new String[] {"com.mail"});
        StatusBarNotification[] all = manager.getActiveNotifications();
        // Registering with the "com.mail" filter returns only the two mail notifications, in the
        // order they were posted.
        assertEquals(Arrays.asList(mail.getKey(), mail2.getKey()), keys(all));
        // The title in the extras survives the trip through the parcel.
        assertEquals("com.mail 1", all[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        // Lookup by key applies the same filter, so the chat key is dropped and only mail2 comes
        // back.
        assertEquals(Arrays.asList(mail2.getKey()),
                keys(manager.getActiveNotifications(new String[] {mail2.getKey(), chat.getKey()})));
        manager.unregisterListener(epd);
        // After unregistering, the client sees none again, even though the notifications are still
        // posted.
        assertEquals(0, manager.getActiveNotifications().length);
    }
}
