package android.os.freeze;

import android.content.Context;
import android.os.RemoteException;

/**
 * Class that provides access to the YL App Freeze service.
 */

public final class YLAppFreezManager {
    private static final String TAG = "YLAppFreezManager";

    private final IYLAppFreezeController mService;
    private final Context mContext;

    /**
     * Each constant is a single bit, so they can be OR-ed into one freeze flag. For example,
     * RESTRACT_WIFI | RESTRACT_MOBILE = 0x0003.
     */
    public final static int RESTRACT_WIFI = 0x0001;    // App is freezed about wifi by YL service
    public final static int RESTRACT_MOBILE = 0x0002;    // App is freezed about mobile by YL service
    public final static int RESTRACT_ALRM = 0x0004;         // App is freezed about Alarm by YL service
    /**
     * This is an alias with the same value as RESTRACT_ALRM. Either name sets bit 0x0004.
     */
    public final static int RESTRACT_ALARM = RESTRACT_ALRM;   // App is freezed about Alarm by YL service
    public final static int RESTRACT_WAKELOCK = 0x0008;  // App is freezed about wakelock by YL service
    public final static int RESTRACT_PROCESS = 0x0010;  // App is freezed about process by YL service
    public final static int RESTRACT_LOCATION = 0x0020;   // App is freezed about location by YL service

    /**
     * Every method below forwards to mService. A null service fails with NullPointerException on
     * the first call.
     */
    public YLAppFreezManager(Context context, IYLAppFreezeController service) {
        mService = service;
        mContext = context;
    }

    /**
     * App freeze interface. Freeze app's system services.
     *
     * @param uid process uid to be freezed
     * @param packageName package to be freezed
     * @param flag Freeze  flag, it should be defined as {@link #RESTRACT_WIFI}
     * 
     * {@hide}
     */
    public void freezeApp(int uid ,String packageName ,int flag){
        try {
            mService.freezeApp(uid ,packageName , flag);
        } catch (RemoteException e) {
            // rethrowFromSystemServer turns the RemoteException into an unchecked exception, so
            // callers never handle RemoteException. The throw keeps the method from needing a
            // return path after the catch.
            throw e.rethrowFromSystemServer();
        }
    }


    /**
     * App freeze interface unFreeze app's all system services if it was freezed.
     *
     * @param uid process uid to be unfreezed
     * @param packageName packeage name to be unfreezed
     *  
     * {@hide}
     */
    public void unfreezeApp(int uid,String packageName){
        try {
            mService.unfreezeApp(uid,packageName);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    /**
     * To check current scene if is defined in specific scene data.
     *
     * @param checkFlag scene flag to be checked. It support multi scene to check, use '|' to add multi scene.
     * 
     * @return If current scene is defined as specific scene. it returns true, else return false.
     * 
     * {@hide}
     *  
     */
    public boolean isSpecificScene(int checkFlag){
        try {
            return mService.isSpecificScene(checkFlag);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    /**
         * Add one uid into remote view unfreeze list
         * @param uid The uid to be added into list.
         *  
         * {@hide}
     */
    public void addUidtoRemoteViewUnfreezeList(int uid){
        try {
            mService.addUidtoRemoteViewUnfreezeList(uid);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    /**
     * check if uid is in remote view unfreeze list
     * @param uid The uid to be checked.
     * @return true or false
     *  
     * {@hide}
     */
    public boolean isRemoteViewUnfreezeListContainUid(int uid){
        try {
            return mService.isRemoteViewUnfreezeListContainUid(uid);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
    
    
    /**
     * This forwards to the service, and remote failures surface unchecked, as in unfreezeApp.
     */
    public void unfreezeAppFully(int uid,String packageName) {
		try {
			mService.unfreezeAppFully(uid, packageName);
		} catch (RemoteException e) {
			throw e.rethrowFromSystemServer();
		}
	}
    
    public boolean checkIsAppRestricted(int uid,String packageName) {
    	try {
			// Only a value above zero counts as restricted. A return of 0, meaning no RESTRACT_
			// bits are set, or any negative value gives false.
			return mService.getFlagsOfRestriction(uid, packageName)>0;
		} catch (RemoteException e) {
			throw e.rethrowFromSystemServer();
		}
    }
}
