/*
 * Provides a lazily created singleton that forwards screen-switch, keyguard and fingerprint-mode
 * requests to the system service registered as "epd_keyguard", and also holds a partial wake lock
 * for callers. Both getInstance overloads share one instance, so whichever runs first decides
 * whether a Context is stored, and with it the PowerManager that acquireWakelock uses; later calls
 * ignore their argument. Command methods print and swallow RemoteException. Query methods convert
 * it with rethrowFromSystemServer. When no service binder was found, commands do nothing and
 * queries return false.
 */
package com.melrazo.sdk;

import android.content.Context;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.welrevo.keyguard.IEpdKeyguardManager;

public final class EpdManager {
    private final String TAG = "EpdManager";

    /**
     * Shared by both getInstance overloads and never reset inside this class.
     */
    private static EpdManager sInstance = null;

    private Context mContext = null;
    /**
     * Null when ServiceManager had no binder under "epd_keyguard" at construction. It is looked up
     * only once, so every method checks it before use.
     */
    private final IEpdKeyguardManager mEpdKeyguardManager;

    /**
     * Created by the first acquireWakelock call. Its reference-counting mode is fixed then, so
     * later refCounted arguments have no effect.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    public static EpdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EpdManager();
        }

        return sInstance;
    }

    /**
     * Returns the existing instance if there is one, so ctx is used only on the very first call.
     */
    public static EpdManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new EpdManager(ctx);
        }

        return sInstance;
    }

    private EpdManager() {
        mEpdKeyguardManager = IEpdKeyguardManager.Stub.asInterface(ServiceManager.getService("epd_keyguard"));
    }

    private EpdManager(Context ctx) {
        mContext = ctx;
        mEpdKeyguardManager = IEpdKeyguardManager.Stub.asInterface(ServiceManager.getService("epd_keyguard"));
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    public void switchToFront() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.switchToFront();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public void switchToEpd() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.switchToEpd();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public void handleDefaultFingerprintInteraction() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.handleDefaultFingerprintInteraction();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public void handleEpdFingerprintInteraction() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.handleEpdFingerprintInteraction();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    /**
     * Returns true when the default keyguard is not showing. It also returns false when the
     * service is unavailable, and callers cannot tell that apart from a locked front.
     */
    public boolean isFrontUnlocked() {
        try {
            if (mEpdKeyguardManager == null) {
                return false;
            }    
            return !mEpdKeyguardManager.isDefaultKeyguardShowing();
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public void lockFront() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.showDefaultKeyguard();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public void unlockFront() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.hideDefaultKeyguard(true);
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    /**
     * Mirrors isFrontUnlocked for the EPD keyguard: it is the negation of isEpdKeyguardShowing,
     * with false when there is no service.
     */
    public boolean isEpdUnlocked() {
        try {
            if (mEpdKeyguardManager == null) {
                return false;
            }
            return !mEpdKeyguardManager.isEpdKeyguardShowing();
            

        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public void lockEpd() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.showEpdKeyguard();
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public void unlockEpd() {
        try {
            if (mEpdKeyguardManager != null) {
                mEpdKeyguardManager.hideEpdKeyguard(true);
        	}
        } catch (RemoteException e) {
        	e.printStackTrace();
        }        
    }

    public boolean isEpdInteractive() {
        try {
            if (mEpdKeyguardManager == null) {
                return false;
            }
            return mEpdKeyguardManager.isEpdInteractive();
            

        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public boolean isEpdScreenDetected() {
        try {
            if (mEpdKeyguardManager == null) {
                return false;
            }
            return mEpdKeyguardManager.isEpdScreenDetected();


        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    /**
     * A timeout of zero or less holds the lock until releaseWakelock is called. A positive
     * timeout, in milliseconds, lets PowerManager drop it automatically; for example, 5000 ends
     * after five seconds. With refCounted true, each acquire needs its own release.
     */
    public void acquireWakelock(long timeout, boolean refCounted) {
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mWakeLock.setReferenceCounted(refCounted);
        }

        if (timeout <= 0) {
            mWakeLock.acquire();
        } else {
            mWakeLock.acquire(timeout);
        }
    }

    public void releaseWakelock() {
        // The isHeld check skips release for a lock that has timed out or was never acquired,
        // because a reference-counted WakeLock throws when released too often.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

}
