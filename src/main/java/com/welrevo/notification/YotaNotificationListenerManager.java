package com.welrevo.notification;

import android.content.ComponentName;
import android.os.Build;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Proxy helper class for the {@link IYotaNotificationListener}
 */
public final class YotaNotificationListenerManager {

    private static final String TAG = "YNLManager";
    /**
     * Read once at class load. It gates the debug logs of failed fetches.
     */
    private static final boolean DEBUG = Build.IS_DEBUGGABLE;

    private final IYotaNotificationListener mService;

    /**
     * An Intent broadcast when a notification is posted. The Intent includes:
     * <p/>
     * <ul>
     * <li>{@link #EXTRA_NOTIFICATION_ID}</li>
     * <li>{@link #EXTRA_NOTIFICATION_TAG}</li>
     * <li>{@link #EXTRA_NOTIFICATION_PACKAGE}</li>
     * </ul>
     *
     * @hide
     */
    public static final String ACTION_NOTIFICATION_POSTED
            = "welrevo.intent.action.NOTIFICATION_POSTED";

    /**
     * An Intent broadcast when a notification is removed. The Intent includes:
     * <p/>
     * <ul>
     * <li>{@link #EXTRA_NOTIFICATION_ID}</li>
     * <li>{@link #EXTRA_NOTIFICATION_TAG}</li>
     * <li>{@link #EXTRA_NOTIFICATION_PACKAGE}</li>
     * </ul>
     *
     * @hide
     */
    public static final String ACTION_NOTIFICATION_REMOVED
            = "welrevo.intent.action.NOTIFICATION_REMOVED";

    /**
     * Part of the intent {@link #ACTION_NOTIFICATION_POSTED} and {@link #ACTION_NOTIFICATION_REMOVED}.
     *
     * {@link int} containing the notification id of the posted or removed notification
     *
     * @hide
     */
    public static final String EXTRA_NOTIFICATION_ID = "welrevo.intent.extra.NOTIFICATION_ID";

    /**
     * Part of the intent {@link #ACTION_NOTIFICATION_POSTED} and {@link #ACTION_NOTIFICATION_REMOVED}.
     *
     * {@link String} containing the notification tag of the posted or removed notification
     *
     * @hide
     */
    public static final String EXTRA_NOTIFICATION_TAG = "welrevo.intent.extra.NOTIFICATION_TAG";

    /**
     * Part of the intent {@link #ACTION_NOTIFICATION_POSTED} and {@link #ACTION_NOTIFICATION_REMOVED}.
     *
     * {@link String} containing the notification package name of the posted or removed notification
     *
     * @hide
     */
    public static final String EXTRA_NOTIFICATION_PACKAGE = "welrevo.intent.extra.NOTIFICATION_PACKAGE";

    /**
     * Part of the intent {@link #ACTION_NOTIFICATION_POSTED} and {@link #ACTION_NOTIFICATION_REMOVED}.
     *
     * {@link android.service.notification.StatusBarNotification} containing the posted or removed
     * notification
     *
     * @see #EXTRA_NOTIFICATION_ID
     * @see #EXTRA_NOTIFICATION_TAG
     * @see #EXTRA_NOTIFICATION_PACKAGE
     *
     * @hide
     */
    @Deprecated
    public static final String EXTRA_NOTIFICATION = "welrevo.intent.extra.NOTIFICATION";

    /**
     * Constructor for {@link YotaNotificationListenerManager} class.
     *
     * @param notificationService {@link IYotaNotificationListener} proxy object of the notification service
     */
    public YotaNotificationListenerManager(IYotaNotificationListener notificationService) {
        // Stored as given. Register and unregister catch only RemoteException, while
        // getActiveNotifications catches any Exception.
        mService = notificationService;
    }

    /**
     * For internal use only. Used to link component with services to register with to receive notifications
     *
     * @param service {{link ComponentName}} to service that submits its packages to listen
     * @param packages array of {@link String}s with notification packages which listen.
     */
    public void registerListener(ComponentName service, String[] packages) {
        // Failure is only logged, so callers get no signal that registration failed.
        try {
            mService.registerListener(service, packages);
        } catch (RemoteException e) {
            Log.e(TAG, "registerListener()", e);
        }
    }

    /**
     * For internal use only. Used to unlink component with services to stop listen from.
     *
     * @param service {{link ComponentName}} to service to unregister.
     */
    public void unregisterListener(ComponentName service) {
        try {
            mService.unregisterListener(service);
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterListener()", e);
        }
    }

    /**
     * For internal use only. Used to get current notifications by registered services
     *
     * @param keys keys passed to the service to select notifications.
     * @return array of active status bar notifications to consume.
     */
    public StatusBarNotification[] getActiveNotifications(String[] keys) {
        // Stays null when both attempts fail, so callers must handle null.
        StatusBarNotification[] result = null;
        try { // Get notifications without bitmaps and texts trimming
            // Catching Exception rather than RemoteException lets any failure of the full,
            // untrimmed request fall through to the trimmed one.
            result = mService.getActiveNotifications(keys, false);
        } catch (Exception e) {
            // Failures are logged only on debuggable builds and are otherwise silent.
            if (DEBUG) {
                Log.d(TAG, "getActiveNotifications() get notifications without trim has failed", e);
            }
        } // Try get notifications with trimming.
        // Also retries when the first call returned null without throwing.
        if (result == null) {
            try {
                result = mService.getActiveNotifications(keys, true);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.d(TAG, "getActiveNotifications() get notifications with trim also has failed", e);
                }
            }
        }
        return result;
    }

    /**
     * For internal use only. Used to get current notifications by registered services
     *
     * @return array of active status bar notifications to consume.
     */
    public StatusBarNotification[] getActiveNotifications() {
        // Null keys are passed straight to the service, which decides what null selects.
        return getActiveNotifications(null);
    }
}
