/*
 * Keeps a brightness ratio for the package named in the latest filter call and scales brightness
 * values by it. filter hands each package change to one shared single-thread executor. That worker
 * reads the ratio from an LRU cache or from the backlight content table, and when the ratio
 * changes it stores it and calls Callbacks.updateBrightnessTrigger. getBrightness then applies the
 * stored ratio. The current package and ratio are volatile because the worker writes them and
 * other threads read them.
 */
package com.zenvevo.smartpolicy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartPolicyBrightnessController {

	private static SmartPolicyBrightnessController mInstance = new SmartPolicyBrightnessController();
	private static ExecutorService mService = Executors.newSingleThreadExecutor(new MyThreadFactory());
	private static String TAG = "SmartPolicyBrightnessController";

	private final int BRIGHTNESS_RATIO_NONE=-1;

	private static final int DEFAULT_RATIO = 80;

	private Callbacks mCallbacks;

	private volatile String mCurrentPakage = "";
	private volatile int mBrightnessRatio = DEFAULT_RATIO;

	private static final int CACHE_MAX_NUM = 100;
	/**
	 * Holds up to 100 package-to-ratio entries and drops the least recently used. A ratio read
	 * from a row and the default stored for no rows are cached; failures are not.
	 */
	private final LruCache<String, Integer> mLRUCache = new LruCache<String, Integer>(CACHE_MAX_NUM);

	public static interface Callbacks {
		public void updateBrightnessTrigger();
	}

	public SmartPolicyBrightnessController(Context context,
			Callbacks callbacks) {
	}

	private SmartPolicyBrightnessController() {

	}

	public static SmartPolicyBrightnessController getInstance() {
		return mInstance;
	}

	public void setCallback(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	boolean filter(final Context context, final String packageName) {
		// Returns false without queuing work when the package equals the one the worker last took;
		// true means a lookup was queued.
		if (mCurrentPakage.equals(packageName)) {
		    return false;
		}
		ExecutorService executorService = getWorker();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					mCurrentPakage = packageName;
					int ratio = getBrightnessRatioInternal(context, packageName);
					// Without a callback the stored ratio stays as it is, so getBrightness keeps
					// using the previous value.
					if (mCallbacks != null && mBrightnessRatio != ratio) {
						mBrightnessRatio = ratio;
						mCallbacks.updateBrightnessTrigger();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	private int getFromCache(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Object obj = mLRUCache.get(packageName);
			if (obj != null) {
				try{
					return Integer.parseInt(String.valueOf(obj));
				}catch (Exception e) {
				}
			}
		}
		// Reached for an empty package name or a cache miss; -1 tells the caller to query the
		// provider.
		return BRIGHTNESS_RATIO_NONE;
	}

	private int getBrightnessRatioInternal(Context context, String packageName) {
		Cursor cursor = null;
		int brightnessRatio = getFromCache(packageName);
		if(brightnessRatio != BRIGHTNESS_RATIO_NONE){
			return brightnessRatio;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			// LIKE with %packageName% matches rows whose package column contains the name
			// anywhere; only the first row's ratio is used.
			cursor = cr.query(SmartPolicyUtils.CONTENT_BACKLIGHT_URI, null,
					SmartPolicyUtils.BacklightPolicyColums.PACKAGE+" like ?", new String[] { "%"+packageName+"%" }, null);
			// A null cursor yields 80 without caching, so the next lookup queries again.
			if (cursor == null) {
				return DEFAULT_RATIO;
			}
			if(cursor.getCount()>0){
				if (cursor.moveToNext()) {
					brightnessRatio = cursor.getInt(cursor.getColumnIndex(SmartPolicyUtils.BacklightPolicyColums.POLICY_RATIO));
					mLRUCache.put(packageName, brightnessRatio);
				}
			}else{
				brightnessRatio = DEFAULT_RATIO;
				mLRUCache.put(packageName, DEFAULT_RATIO);
			}
		} catch (Exception e) {
			e.printStackTrace();
			brightnessRatio = DEFAULT_RATIO;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return brightnessRatio;
	}

	public int getBrightness(int currentBrightness) {
		// Example: brightness 200 with ratio 80 gives (int)(200 * 0.8) = 160; the cast truncates
		// toward zero.
		return (int) (currentBrightness * (mBrightnessRatio /100.0f));
	}

	private static ExecutorService getWorker() {
		return mService;
	}

	private static class MyThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r);
		}
	}
}
