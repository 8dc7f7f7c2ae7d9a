/*
 * Applies a theme package. It unzips the package, swaps the unpacked folder in as /data/zsTheme,
 * sets the wallpapers from it and pushes a configuration update. getInstance builds one shared
 * instance and also prepares ZsThemeManager.
 */
package android.content.res.theme;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.util.Log;

public class ZsThemeChangeManager {
	private static ZsThemeChangeManager mThemeChangeManager;
	private Context mContext;
	private final Configuration mCurConfig = new Configuration();
	private static ZsThemeManager mThemeManager;

	public static ZsThemeChangeManager getInstance(Context context) {
		// The first caller's context is kept, and contexts passed later are ignored.
		if (mThemeChangeManager == null) {
			mThemeChangeManager = new ZsThemeChangeManager(context);
			mThemeManager = ZsThemeManager
					.getInstance(context);
			ZsThemeManager.getThemeZips();
		}
		return mThemeChangeManager;
	}

	public ZsThemeChangeManager(Context context) {
		mContext = context;
	}

	/**
	 * 将传进来的主题文件解压到 /data/ 目录下，成功后替换 /data/zsTheme 并应用主题。
	 *
	 * @param zipFilePath
	 */
	public boolean changeTheme(String zipFilePath, int id) {
		try {
			Log.v("changeTheme", "zipFilePath=" + zipFilePath);
			mThemeManager.UnZipFolder(zipFilePath,
					"/data/");
		} catch (Exception e1) {
			// On a failed unzip, the partly unpacked folder is deleted and a failure broadcast is
			// sent, and /data/zsTheme is left untouched.
			e1.printStackTrace();
			mThemeManager
					.deleteThemeFile1("/data/letvTheme1");
			mThemeManager.sendChangeThemeBroadCast(ZsThemeManager.UN_THEMEZIP_FAIL);
			return false;
		}
		// The old theme is deleted only after the unzip has succeeded, and the rename must come
		// before setThemeValues reads /data/zsTheme.
		mThemeManager.deleteThemeRes("/data/zsTheme");
		mThemeManager.reNameLetvTheme1ToLetvTheme();
		setThemeValues(id);
		return true;
	}

	public void setThemeValues(int themeValues) {
		try {
			mThemeManager.setWallpaper(
					"/data/zsTheme/wallpaper", false);

			mThemeManager.setWallpaper(
					"/data/zsTheme/wallpaper", true);

			// Sent only after both wallpaper calls; a RemoteException is printed and not passed
			// on.
			ActivityManagerNative.getDefault().updateConfiguration(mCurConfig);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
