// A stand-in for the notification listener system service (IYotaNotificationListener): it keeps
// the registered listener components with their packages and the posted notifications, and
// answers with the active notifications of registered packages, selected by key.
package com.welrevo.notification;

import android.content.ComponentName;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveNotificationsService extends IYotaNotificationListener.Stub {
    private final Map<ComponentName, String[]> mListeners = new LinkedHashMap<>();
    private final Map<String, StatusBarNotification> mPosted = new LinkedHashMap<>();

    /** The host's part: an app posts (or updates, by key) a notification. */
    public synchronized void post(StatusBarNotification sbn) {
        mPosted.put(sbn.getKey(), sbn);
    }

    @Override
    public synchronized void registerListener(ComponentName service, String[] packages) {
        mListeners.put(service, packages == null ? new String[0] : packages.clone());
    }

    @Override
    public synchronized void unregisterListener(ComponentName service) {
        mListeners.remove(service);
    }

    /**
     * Notifications of the registered packages, in posting order; null keys select all of them.
     * Trimmed copies drop the extras, bitmaps and long texts.
     */
    @Override
    public synchronized StatusBarNotification[] getActiveNotifications(String[] keys, boolean trim) {
        Set<String> packages = new HashSet<>();
        for (String[] p : mListeners.values()) {
            packages.addAll(Arrays.asList(p));
        }
        List<String> wanted = keys == null ? null : Arrays.asList(keys);
        List<StatusBarNotification> result = new ArrayList<>();
        for (StatusBarNotification sbn : mPosted.values()) {
            if (packages.contains(sbn.getPackageName())
                    && (wanted == null || wanted.contains(sbn.getKey()))) {
                result.add(trim ? sbn.cloneLight() : sbn);
            }
        }
        return result.toArray(new StatusBarNotification[0]);
    }
}
