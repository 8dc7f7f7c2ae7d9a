// A stand-in for the system server's app freeze controller (IYLAppFreezeController): it keeps the
// restriction flags per uid and package, the frozen uids, the current scene and the remote-view
// unfreeze list, and tells registered listeners of each freeze and unfreeze.
package android.os.freeze;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class YLAppFreezeControllerService extends IYLAppFreezeController.Stub {
    private final Map<String, Integer> mFlags = new HashMap<>();
    private final Set<Integer> mFrozenUids = new HashSet<>();
    private final Set<Integer> mRemoteViewUnfreezeList = new HashSet<>();
    private final RemoteCallbackList<IYLAppFreezeListener> mListeners = new RemoteCallbackList<>();
    private int mScene;

    private static String key(int uid, String packageName) {
        return uid + ":" + packageName;
    }

    /** Registered by ActivityManager (see android.app.ActivityManagerFreeze). */
    public void registerListener(IYLAppFreezeListener listener) {
        mListeners.register(listener);
    }

    /** The scene flags the device is in now, as the host sets them. */
    public synchronized void setScene(int scene) {
        mScene = scene;
    }

    private void tell(int uid, boolean freeze) {
        int n = mListeners.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    if (freeze) {
                        mListeners.getBroadcastItem(i).onFreezeSet(uid);
                    } else {
                        mListeners.getBroadcastItem(i).onUnfreezeSet(uid);
                    }
                } catch (RemoteException e) {
                    // a dead listener is dropped by the list itself
                }
            }
        } finally {
            mListeners.finishBroadcast();
        }
    }

    /** Adds flag to the app's restrictions and freezes its uid. */
    @Override
    public synchronized void freezeApp(int uid, String packageName, int flag) {
        String key = key(uid, packageName);
        Integer flags = mFlags.get(key);
        mFlags.put(key, (flags != null ? flags : 0) | flag);
        mFrozenUids.add(uid);
        tell(uid, true);
    }

    /** Thaws the uid if it was frozen; its restrictions stay recorded. */
    @Override
    public synchronized void unfreezeApp(int uid, String packageName) {
        if (mFrozenUids.remove(uid)) {
            tell(uid, false);
        }
    }

    /** Thaws the uid and drops the app's restrictions. */
    @Override
    public synchronized void unfreezeAppFully(int uid, String packageName) {
        mFlags.remove(key(uid, packageName));
        unfreezeApp(uid, packageName);
    }

    @Override
    public synchronized int getFlagsOfRestriction(int uid, String packageName) {
        Integer flags = mFlags.get(key(uid, packageName));
        return flags != null ? flags : 0;
    }

    /** True when the current scene is any of the scenes in checkFlag. */
    @Override
    public synchronized boolean isSpecificScene(int checkFlag) {
        return (mScene & checkFlag) != 0;
    }

    @Override
    public synchronized void addUidtoRemoteViewUnfreezeList(int uid) {
        mRemoteViewUnfreezeList.add(uid);
    }

    @Override
    public synchronized boolean isRemoteViewUnfreezeListContainUid(int uid) {
        return mRemoteViewUnfreezeList.contains(uid);
    }
}
