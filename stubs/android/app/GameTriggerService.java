// A stand-in for the system server's game trigger service (IGameTriggerManager): it keeps the
// game-mode whitelist, one GameOps per package and activity, named "package/activity".
package android.app;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameTriggerService extends IGameTriggerManager.Stub {
    private final Map<String, GameOps> mWhiteList = new LinkedHashMap<>();

    private static String name(String packageName, String activityName) {
        return packageName + "/" + activityName;
    }

    private static String name(GameOps gameOps) {
        return name(gameOps.getPackageName(), gameOps.getActivityName());
    }

    @Override
    public synchronized void save(List<GameOps> gameOpss) {
        mWhiteList.clear();
        addList(gameOpss);
    }

    @Override
    public synchronized void add(GameOps gameOps) {
        mWhiteList.put(name(gameOps), gameOps);
    }

    @Override
    public synchronized void addList(List<GameOps> gameOpss) {
        for (GameOps gameOps : gameOpss) {
            add(gameOps);
        }
    }

    /** Changes an entry already listed; one not listed is not added. */
    @Override
    public synchronized void update(GameOps gameOps) {
        String name = name(gameOps);
        if (mWhiteList.containsKey(name)) {
            mWhiteList.put(name, gameOps);
        }
    }

    @Override
    public synchronized void remove(String packageName, String activityName) {
        mWhiteList.remove(name(packageName, activityName));
    }

    @Override
    public synchronized void removeAsPkgAct(String pkgActivityName) {
        mWhiteList.remove(pkgActivityName);
    }

    @Override
    public synchronized void removeAll() {
        mWhiteList.clear();
    }

    @Override
    public synchronized boolean isInWhiteListed(String packageName, String activityName) {
        return mWhiteList.containsKey(name(packageName, activityName));
    }

    @Override
    public synchronized boolean isInWhiteListedAsPkgAct(String pkgActivityName) {
        return mWhiteList.containsKey(pkgActivityName);
    }

    @Override
    public synchronized boolean isInWhiteListedAsObject(GameOps gameOps) {
        return mWhiteList.containsKey(name(gameOps));
    }

    /** 0 for an activity not listed. */
    @Override
    public synchronized int getDisplay(String pkgActivityName) {
        GameOps gameOps = mWhiteList.get(pkgActivityName);
        return gameOps != null ? gameOps.getDisplay() : 0;
    }
}
