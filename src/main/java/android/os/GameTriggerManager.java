/*
 * Client-side wrapper that forwards game whitelist operations to an IGameTriggerManager binder
 * service. Every method catches RemoteException, prints the stack trace and carries on, returning
 * false or 0 from queries. Several methods are name aliases that call another wrapper method, so
 * each remote call is made from exactly one place.
 */
package android.os;

import android.app.GameOps;
import android.app.IGameTriggerManager;
import android.util.Log;

import java.util.List;

public class GameTriggerManager {
    private IGameTriggerManager mService;

    public GameTriggerManager(IGameTriggerManager service) {
        // A null service is only logged, not rejected, and is stored as given.
        if (service == null) {
            Log.e("GameTriggerManager", "init game trigger service = null");
        }
        mService = service;
    }

    public void save(List<GameOps> gameOpss) {
        try {
            mService.save(gameOpss);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void add(GameOps gameOps){
        try {
            mService.add(gameOps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addList(List<GameOps> gameOpss){
        try {
            mService.addList(gameOpss);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void update(GameOps gameOps){
        try {
            mService.update(gameOps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void remove(String packageName, String activityName) {
        try {
            mService.remove(packageName, activityName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeAsPkgAct(String pkgActivityName){
       // Alias: delegates to remove(String), which issues the service's removeAsPkgAct call.
       remove(pkgActivityName);
    }

    public void remove(String pkgActivityName){
        try {
            mService.removeAsPkgAct(pkgActivityName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeAll(){
        try {
            mService.removeAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the remote call fails, so a failure reads the same as not being listed.
     */
    public boolean isInWhiteListed(String packageName, String activityName) {
        try {
           return mService.isInWhiteListed(packageName, activityName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInWhiteListed(String pkgActivityName){
        try {
           return mService.isInWhiteListedAsPkgAct(pkgActivityName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInWhiteListedAsPkgAct(String pkgActivityName){
       // Alias for isInWhiteListed(String), which calls the service's isInWhiteListedAsPkgAct.
       return isInWhiteListed(pkgActivityName);
    }

    public boolean isInWhiteListed(GameOps gameOps) {
        try {
            return mService.isInWhiteListedAsObject(gameOps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInWhiteListedAsObject(GameOps gameOps) {
       // Alias for isInWhiteListed(GameOps), which calls the service's isInWhiteListedAsObject.
       return isInWhiteListed(gameOps);
    }

    public int getDisplay(String pkgActivityName){
        try {
           return mService.getDisplay(pkgActivityName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached only when the remote call fails, giving 0 as the display value.
        return 0;
    }
}
