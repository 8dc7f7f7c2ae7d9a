/*
 * Defines a 64-bit packed scene word and single-bit factor flags, and forwards listener
 * registration to a system service looked up by name. The masks split the long into contiguous,
 * non-overlapping fields: six bits for the app type at the top, four bits for each of twelve
 * factors below it, and five bits each for brightness and volume at the bottom. registerListener
 * and unregisterListener both go through getSmartpolicyRegister and do nothing when the service
 * cannot be found.
 */
package com.zenvevo.smartpolicy;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

public class SmartPolicyManager {
	
	/**
	 * One bit per factor, from bit 15 (APP) down to bit 1 (VOLUME), in the same order as the
	 * packed fields; several can be OR-combined, e.g. APP | LCD = 0x8200.
	 */
	public static final long SCENE_FACTOR_APP 			= 0x8000;
	public static final long SCENE_FACTOR_DAIL 			= 0x4000;
	public static final long SCENE_FACTOR_CHARGER 		= 0x2000;
	public static final long SCENE_FACTOR_WIFI 			= 0x1000;
	public static final long SCENE_FACTOR_4G 			= 0x800;
	public static final long SCENE_FACTOR_MUSIC 		= 0x400;
	public static final long SCENE_FACTOR_LCD 			= 0x200;
	public static final long SCENE_FACTOR_IDLE 			= 0x100;
	public static final long SCENE_FACTOR_VOIP 			= 0x80;
	public static final long SCENE_FACTOR_HEADSET  				= 0x40;
	public static final long SCENE_FACTOR_TORCH  				= 0x20;
	public static final long SCENE_FACTOR_SYNC   				= 0x10;
	public static final long SCENE_FACTOR_DOWNLOAD 				= 0x8;
    	public static final long SCENE_FACTOR_BRIGHTNESS  	  		= 0x4;
	public static final long SCENE_FACTOR_VOLUME 					= 0x2;

	/**
	 * Fields from top to bottom: APP bits 58-63, DAIL 54-57, CHARGER 50-53, WIFI 46-49, 4G 42-45,
	 * MUSIC 38-41, LCD 34-37, IDLE 30-33, VOIP 26-29, HEADSET 22-25, TORCH 18-21, SYNC 14-17,
	 * DOWNLOAD 10-13.
	 */
	public static final long SCENE_FACTOR_APP_MASK 			= 0xFC00000000000000L;
	public static final long SCENE_FACTOR_DAIL_MASK 		= 0x03C0000000000000L;
	public static final long SCENE_FACTOR_CHARGER_MASK 		= 0x003C000000000000L;
	public static final long SCENE_FACTOR_WIFI_MASK 		= 0x0003C00000000000L;
	public static final long SCENE_FACTOR_4G_MASK 			= 0x00003C0000000000L;
	public static final long SCENE_FACTOR_MUSIC_MASK 		= 0x000003C000000000L;
	public static final long SCENE_FACTOR_LCD_MASK 			= 0x0000003C00000000L;
	public static final long SCENE_FACTOR_IDLE_MASK 		= 0x00000003C0000000L;
	public static final long SCENE_FACTOR_VOIP_MASK 		= 0x000000003C000000L;
	public static final long SCENE_FACTOR_HEADSET_MASK 		= 0x0000000003C00000L;
	public static final long SCENE_FACTOR_TORCH_MASK  		= 0x00000000003C0000L;
	public static final long SCENE_FACTOR_SYNC_MASK  		= 0x000000000003C000L;
	public static final long SCENE_FACTOR_DOWNLOAD_MASK  	= 0x0000000000003C00L;
	/**
	 * Only these two fields are five bits wide: BRIGHTNESS is bits 5-9 and VOLUME bits 0-4, so
	 * each holds 0 to 31 after shifting right by 5 or 0.
	 */
	public static final long SCENE_FACTOR_BRIGHTNESS_MASK   = 0x00000000000003E0L;
	public static final long SCENE_FACTOR_VOLUME_MASK   	= 0x000000000000001FL;
	
	/**
	 * App types are a counter in the top field, value n shifted left by 58. LAUNCHER is 1 << 58,
	 * GAME is 2, and so on up to PTESTING at 20. Read the value back with (word &
	 * SCENE_FACTOR_APP_MASK) >>> 58.
	 */
	public static final long SCENE_FACTOR_APP_DEFAULT 			= 0x0000L;
	public static final long SCENE_FACTOR_APP_LAUNCHER 			= 0x0400000000000000L;
	public static final long SCENE_FACTOR_APP_GAME 				= 0x0800000000000000L;
	public static final long SCENE_FACTOR_APP_EBOOK 			= 0x0C00000000000000L;
	public static final long SCENE_FACTOR_APP_EBOOK_NIGHT 		= 0x1000000000000000L;
	public static final long SCENE_FACTOR_APP_BROWSER 			= 0x1400000000000000L;
	public static final long SCENE_FACTOR_APP_BROWSER_NIGHT 	= 0x1800000000000000L;
	public static final long SCENE_FACTOR_APP_COMM 				= 0x1C00000000000000L;
	public static final long SCENE_FACTOR_APP_PHOTO 			= 0x2000000000000000L;
	public static final long SCENE_FACTOR_APP_RECORDER 			= 0x2400000000000000L;
	public static final long SCENE_FACTOR_APP_SETTING 			= 0x2800000000000000L;
	public static final long SCENE_FACTOR_APP_MESSAGE 			= 0x2C00000000000000L;
	public static final long SCENE_FACTOR_APP_CONTACTS 			= 0x3000000000000000L;
	public static final long SCENE_FACTOR_APP_NAVIGATION 		= 0x3400000000000000L;
	public static final long SCENE_FACTOR_APP_VIDEO_LOCAL 		= 0x3800000000000000L;
	public static final long SCENE_FACTOR_APP_VIDEO_ONLINE 		= 0x3C00000000000000L;
	public static final long SCENE_FACTOR_APP_CALL_ONLINE 		= 0x4000000000000000L;
	public static final long SCENE_FACTOR_APP_NEWS 				= 0x4400000000000000L;
	public static final long SCENE_FACTOR_APP_WEIBO 			= 0x4800000000000000L;
	public static final long SCENE_FACTOR_APP_LIVE 				= 0x4C00000000000000L;
	public static final long SCENE_FACTOR_APP_PTESTING 			= 0x5000000000000000L;
	
	public static final long SCENE_FACTOR_CALL_OFF 	= 0x0000000000000000L;
	/**
	 * ON sets bit 57, the top bit of the four-bit DAIL field, i.e. field value 8.
	 */
	public static final long SCENE_FACTOR_CALL_ON 	= 0x0200000000000000L;
	
	public static final long SCENE_FACTOR_CHARGER_OFF = 0x0000L;
	/**
	 * LOW sets bits 50 and 53 (field value 9) and HIGH sets bits 51 and 53 (value 10): the field's
	 * top bit plus a low value of 1 or 2.
	 */
	public static final long SCENE_FACTOR_CHARGER_LOW = 0x0024000000000000L;
	public static final long SCENE_FACTOR_CHARGER_HIGH = 0x0028000000000000L;

	public static final long SCENE_FACTOR_WIFI_OFF = 0x0000L;
	/**
	 * Same layout as the charger values: CONNECTED is field value 9 (bits 46 and 49) and HOTSPOT
	 * value 10 (bits 47 and 49).
	 */
	public static final long SCENE_FACTOR_WIFI_CONNECTED = 0x0002400000000000L;
	public static final long SCENE_FACTOR_WIFI_HOTSPOT = 0x0002800000000000L;

	public static final long SCENE_FACTOR_4G_OFF 	= 0x0000000000000000L;
	/**
	 * Each remaining ON sets only the top bit of its four-bit field (value 8), e.g. 4G_ON is bit
	 * 45 and DOWNLOAD_ON bit 13; each OFF is zero.
	 */
	public static final long SCENE_FACTOR_4G_ON 	= 0x0000200000000000L;
	
	public static final long SCENE_FACTOR_MUSIC_OFF 	= 0x0000000000000000L;
	public static final long SCENE_FACTOR_MUSIC_ON 		= 0x0000020000000000L;

	public static final long SCENE_FACTOR_LCD_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_LCD_ON 		= 0x0000002000000000L;
	
	public static final long SCENE_FACTOR_IDLE_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_IDLE_ON 		= 0x0000000200000000L;
	
	public static final long SCENE_FACTOR_VOIP_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_VOIP_ON 		= 0x0000000020000000L;
	
	public static final long SCENE_FACTOR_HEADSET_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_HEADSET_ON 		= 0x0000000002000000L;

	public static final long SCENE_FACTOR_TORCH_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_TORCH_ON 		    = 0x0000000000200000L;

	public static final long SCENE_FACTOR_SYNC_OFF 		    = 0x0000000000000000L;
	public static final long SCENE_FACTOR_SYNC_ON 		    = 0x0000000000020000L;

    public static final long SCENE_FACTOR_DOWNLOAD_OFF 		= 0x0000000000000000L;
	public static final long SCENE_FACTOR_DOWNLOAD_ON 		= 0x0000000000002000L;
	
    /**
     * Proxy shared by all static calls; it is replaced only when a lookup returns a binder.
     */
    private static ISmartpolicyRegister mSmartPolicyRegister = null;

	private static final String SERVICE_SMARTPOLICY_REGISTER = "smartpolicyregister";
    
    /**
     * Cached while its binder is alive; while the service is not found or after it died, each call
     * looks it up again.
     */
    private static ISmartpolicyRegister getSmartpolicyRegister() {
    	if(mSmartPolicyRegister != null && mSmartPolicyRegister.asBinder().isBinderAlive()){
    		return mSmartPolicyRegister;
    	}
    	// A null binder from this lookup leaves the cached field unchanged.
    	IBinder binder = ServiceManager.getService(SERVICE_SMARTPOLICY_REGISTER);
    	if (binder != null) {
    		mSmartPolicyRegister = ISmartpolicyRegister.Stub.asInterface(binder);
    	}
    	return mSmartPolicyRegister;
    }
    
    /**
     * Passes observer and flagMask to the service unchanged. A missing service drops the call, and
     * a RemoteException is printed rather than thrown, so callers get no sign of failure.
     */
    public static void registerListener(ISmartpolicyListener observer, long flagMask) {
    	ISmartpolicyRegister service = getSmartpolicyRegister();
		if (service != null) {
			try {
				service.registerListener(observer, flagMask);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Same lookup and error handling as registerListener.
     */
    public static void unregisterListener(ISmartpolicyListener observer) {
    	ISmartpolicyRegister service = getSmartpolicyRegister();
		if (service != null) {
			try {
				service.unregisterListener(observer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

}
