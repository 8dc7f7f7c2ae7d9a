/*
 * Manages theme packages on the device. It lists the zip archives under THEME_RES_DATA_PATH and
 * extracts one into a target directory. During extraction it renames entries containing letvTheme
 * to letvTheme1, unless a non-empty letvTheme1 path already exists under
 * TARGET_THEME_RES_DATA_PATH. The reNameLetvThemeFileFail field links UnZipFolder and
 * deleteThemeRes: extraction sets it, and the next deleteThemeRes redirects deletion to the
 * letvTheme1 tree and clears it. The wallpaper and font methods apply resources from an extracted
 * theme and report each outcome as a broadcast whose text extra sits under INTENT_EXTRA_TEXT.
 */
package android.content.res.theme;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZsThemeManager {

	/**
	 * Shared instance created lazily by getInstance; whichever Context reaches getInstance first
	 * is the one every later caller uses.
	 */
	private static ZsThemeManager mThemeManager;
	public static final String THEME_RES_DATA_PATH = "/system/etc/";//主题包所在目录
	public static final String TARGET_THEME_RES_DATA_PATH = "/data/";//主题包解压后保存路径
	public static final String CHANGE_THEME_ACTION = "change.theme.action";
	public static final String TARGET_WALL_PAPER_RES_PATH = "/data/zsTheme/wallpaper";
	public static final String TARGET_WALL_PAPER_RES_PATH_1 = "/data/letvTheme1/wallpaper";
	private Context mContext;

	/**
	 * Static list rebuilt from scratch by each getThemeZips call, so callers see only the archives
	 * present at the last scan.
	 */
	public static ArrayList<File> mThemeZips = new ArrayList<File>();

	/**
	 * Scratch result shared by deleteFile and deleteDirectory, so each call overwrites what the
	 * previous one left.
	 */
	private boolean flag = false;
	public static final String SYSTEM_PROPERTY_THEME_VALUE = "theme_value";
	public static final String THEME_FILE_PATH = "/data/zsTheme";
	public static final String THEME_FILE_PATH_1 = "/data/letvTheme1";
	public static final String DEFALT_WALLPAPER = "default_wallpaper";
	public static final String DEFALT_LOCK_WALLPAPER = "default_lock_wallpaper";
	public static final String THEME_FILE_NAME = "letvTheme";
	public static final String THEME_FILE_NAME_1 = "letvTheme1";

	private final Configuration mCurConfig = new Configuration();

	/**
	 * Set by UnZipFolder when a non-empty letvTheme1 path exists, which turns off entry renaming
	 * for that and later extractions; deleteThemeRes consumes it and flips it back to false.
	 */
	private boolean reNameLetvThemeFileFail = false;

	public static final int UN_THEMEZIP_FAIL = 1;//解压主题失败
	private static final int SET_WALLPAPER_FAIL = 2;//设置壁纸失败
	private static final int CHANGE_THEME_COMPLETE = 3;//主题更换成功
	public static final String INTENT_EXTRA_TEXT = "extra_Text";//传递数值标识
	public static final String SET_WALLPAPER_FAIL_TEXT = "setWallpaperFail";//设置壁纸失败提示
	public static final String UN_THEME_ZIP_FAIL_TEXT = "unThemeZipFail";//解压主题失败数值提示
	public static final String CHANGE_THEME_COMPLETE_TEXT = "changeThemeComplete";

	public static final String SET_FONT_FAIL_TEXT = "setFontFail";//设置字体失败提示
	public static final String SET_FONT_SUCCESS_TEXT = "setFontSuccess";//设置字体成功提示
	public static final String CHANGE_FONT_ACTION = "change.font.action";
	public ZsThemeManager(Context context) {
		mContext = context;
	}

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static ZsThemeManager getInstance(Context context) {
		if (mThemeManager == null)
			mThemeManager = new ZsThemeManager(context);
		return mThemeManager;
	}

	/**
	 * Accepts a file whose name contains condition anywhere, since lastIndexOf only tests for
	 * presence; with ".zip", "a.zip.bak" also passes.
	 */
	private static class FileFilterTest implements FileFilter {
		String condition = "";

		public FileFilterTest(String condition){
			this.condition = condition;
		}

		public boolean accept(File pathName) {
			String name = pathName.getName();
			if (name.lastIndexOf(condition) != -1) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Creates the directory if absent, then replaces the contents of mThemeZips with the matching
	 * archives in listFiles order.
	 */
	public static void getThemeZips(){
		File curFile = new File(THEME_RES_DATA_PATH);
		if (!curFile.exists()) {
			curFile.mkdirs();
		}
		FileFilterTest fft = new FileFilterTest(".zip");

		File[] themezips = curFile.listFiles(fft);

		mThemeZips.clear();
		for (File zipfile : themezips) {
			mThemeZips.add(zipfile);
		}
	}

	/**
	 * Same scan as getThemeZips, but it returns path strings in a new list and leaves mThemeZips
	 * untouched.
	 */
	public static ArrayList<String> getLocalThemeZipList() {
		ArrayList<String> localThemeZipList = new ArrayList<String>();
		File curFile = new File(THEME_RES_DATA_PATH);
		if (!curFile.exists()) {
			curFile.mkdirs();
		}

		FileFilterTest fft = new FileFilterTest(".zip");

		File[] themezips = curFile.listFiles(fft);

		for (File zipfile : themezips) {
			localThemeZipList.add(zipfile.getPath());
		}

		return localThemeZipList;
	}

	/**
	 * Reads entries in stream order; every entry name loses all its spaces before it is resolved
	 * against outPathString.
	 */
	public void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = null;
		try {
			inZip = new ZipInputStream(new FileInputStream(zipFileString));
			ZipEntry zipEntry;
			String szName = "";
			// 当主题包解压到letvTheme1名字文件没有被替换情况，在主题包包含letvTheme字段情况下，需要将该字段改成letvTheme1名称；
			// 已经被替换了，按正常解压缩即可
			File letvThemeFile1 = new File(TARGET_THEME_RES_DATA_PATH + THEME_FILE_NAME_1);
			File letvThemeFile = new File(THEME_FILE_PATH);
			// Once this is true, no entry is renamed in this call or later ones until
			// deleteThemeRes resets the field.
			if (letvThemeFile1.exists() && letvThemeFile1.length() > 0) {
				reNameLetvThemeFileFail = true;
			}
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				szName = szName.replaceAll(" ", "");
				if (!reNameLetvThemeFileFail && (szName != null && szName.contains("letvTheme")))
					szName = szName.replaceFirst("letvTheme", "letvTheme1");

				if (zipEntry.isDirectory()) {
					// Zip directory entries end with "/", so dropping the last character gives the
					// bare folder name, e.g. "letvTheme1/icons/" becomes "letvTheme1/icons".
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					// Entries whose canonical path falls outside outPathString, for example
					// through "../" segments, are skipped rather than written.
					if (!isInsideDir(outPathString, folder)) {
						continue;
					}
					folder.mkdirs();
				} else {
					File file = new File(outPathString + File.separator + szName);
					if (!isInsideDir(outPathString, file)) {
						continue;
					}
					File dir = new File(file.getParent());
					if (null != file.getParent() && !dir.exists())
						dir.mkdirs();
					// Each file's stream is closed in the finally block before its mode is set, so
					// a failed write still releases the handle.
					FileOutputStream out = new FileOutputStream(file);
					try {
						int len;
						byte[] buffer = new byte[1024];
						while ((len = inZip.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							out.flush();
						}
					} finally {
						out.close();
					}
					// Files get full owner and group access and read-only access for others;
					// directories are handled after the loop.
					FileUtils.setPermissions(file.getPath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH, -1, -1);
				}
			}
			// We'd better call setPermissions after every file is closed
			inZip.close();
			// Directories also get execute for others so the tree can be traversed; this always
			// targets the letvTheme1 directory, whatever outPathString was.
			setDirPermissions(new File(TARGET_THEME_RES_DATA_PATH + THEME_FILE_NAME_1));
		} finally {
			if (inZip != null) {
				try {
					inZip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before comparing. The trailing
	 * separator keeps siblings out: with base "/data/x", "/data/x/a" passes but "/data/x2" does
	 * not.
	 */
	private static boolean isInsideDir(String basePath, File target) throws IOException {
		String base = new File(basePath + File.separator).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Walks only directories, depth first; regular files keep the mode set when they were
	 * extracted.
	 */
	private void setDirPermissions(File rootDir) {
		FileUtils.setPermissions(rootDir.getAbsolutePath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH, -1, -1);
		File[] dirs = rootDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		for (File dir : dirs) {
			Log.v("ThemeSetPermissions", "dir is " + dir.getPath());
			setDirPermissions(dir);
		}
	}


	/**
	 * Returns false without deleting when the letvTheme1 path is missing or has zero length. When
	 * both letvTheme1 and THEME_FILE_PATH are non-empty and the rename flag is set, the letvTheme1
	 * tree is deleted instead of targetFilePath and the flag is cleared.
	 */
	public boolean deleteThemeRes(String targetFilePath) {//targetFilePath:判断要删除的文件夹路径
		File letvThemeFile1 = new File(TARGET_THEME_RES_DATA_PATH + THEME_FILE_NAME_1);
		File letvThemeFile = new File(THEME_FILE_PATH);
		if (letvThemeFile1.exists() && letvThemeFile1.length() < 1 || !letvThemeFile1.exists()) {
			return false;
		} else if (letvThemeFile1.exists() && letvThemeFile1.length() > 0 && letvThemeFile.exists() && letvThemeFile.length() > 0) {
			if (reNameLetvThemeFileFail) {
				targetFilePath = TARGET_THEME_RES_DATA_PATH + THEME_FILE_NAME_1;
				reNameLetvThemeFileFail = !reNameLetvThemeFileFail;
			}

		}

		File deleteFile = new File(targetFilePath);
		if (!deleteFile.exists()) {
			return false;
		} else {
			if (deleteFile.isFile()) {              // 判断是否是单个文件
				return deleteFile(targetFilePath);        // 删除单个文件
			} else {                                   //删除目录
				return deleteDirectory(targetFilePath);
			}
		}

	}

	//删除单个文件
	public boolean deleteFile(String sPath) {
		// Returns false for a directory or a missing path, as well as when the delete itself
		// fails.
		flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	//删除目录
	public boolean deleteDirectory(String sPath) {
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			// The trailing separator does not change which File is opened; the path is normalised
			// when the File is built.
			sPath = sPath + File.separator;
		}

		File dirFile = new File(sPath);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Starts as true so an empty directory goes straight to its own deletion.
		flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Recurses into subdirectories and stops at the first failure, leaving the remaining
		// entries and the directory itself in place.
		for (int i = 0; i < files.length; i++) {
			//删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}                 //删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;

		//删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When several entries contain whichWallpaper, the last one in listFiles order wins. If none
	 * matches, the directory path itself is opened, which throws, is printed, and yields null.
	 */
	private FileInputStream getWallpaperIs(String wallpaperFilePath, String whichWallpaper) {

		File file = new File(wallpaperFilePath);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0 && files[0].exists()) {
				for (File tempFile : files) {
					if (tempFile.getName().contains(whichWallpaper)) {
						wallpaperFilePath = tempFile.getPath();
					}
				}
				FileInputStream is = null;
				try {
					is = new FileInputStream(wallpaperFilePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				return is;
			}
		}

		return null;
	}

	/**
	 * Moves the letvTheme1 tree onto THEME_FILE_PATH, but only when it exists with non-zero
	 * length.
	 */
	public void reNameLetvTheme1ToLetvTheme() {
		File letvTheme1File = new File(TARGET_THEME_RES_DATA_PATH + THEME_FILE_NAME_1);
		if (letvTheme1File.exists() && letvTheme1File.length() > 0) {
			letvTheme1File.renameTo(new File(THEME_FILE_PATH));
		}
	}

	/**
	 * Returns early with a failure broadcast if the caller lacks SET_WALLPAPER. It prefers a "2k"
	 * or "1080p" subfolder chosen by is2KScreen and falls back to wallpaperFilePath itself. If no
	 * folder or matching image is found, it returns silently with no broadcast.
	 */
	public void setWallpaper(String wallpaperFilePath, boolean isLockWallpaper) {
		try {
			mContext.enforceCallingPermission("android.permission.SET_WALLPAPER", "themeManagerSetWallpaper");
		} catch (Exception e1) {
			e1.printStackTrace();
			sendChangeThemeBroadCast(SET_WALLPAPER_FAIL);
			return;
		}
		String tempWallpaperFilePath = "";

		if (ZsThemeUtils.is2KScreen(mContext.getResources().getDisplayMetrics())) {

			String wallpaperFilePath_2k = wallpaperFilePath + File.separator + "2k";

			File wallpaperFile = new File(wallpaperFilePath_2k);
			if (wallpaperFile.exists()) {
				tempWallpaperFilePath = wallpaperFilePath_2k;
			}
		} else {
			String wallpaperFilePath_1080p = wallpaperFilePath + File.separator + "1080p";
			File wallpaperFile_1080p = new File(wallpaperFilePath_1080p);
			if (wallpaperFile_1080p.exists()) {
				tempWallpaperFilePath = wallpaperFilePath_1080p;
			}
		}

		if (TextUtils.isEmpty(tempWallpaperFilePath)) {
			File wallpaperFile = new File(wallpaperFilePath);
			if (wallpaperFile.exists()) {
				tempWallpaperFilePath = wallpaperFilePath;
			}
		}
		if (TextUtils.isEmpty(tempWallpaperFilePath)) {
			return;
		}
		File tempWallpaperFile = new File(tempWallpaperFilePath);
		if (!tempWallpaperFile.exists()) {
			return;
		}
		InputStream is = null;
		if (isLockWallpaper) {
			is = getWallpaperIs(tempWallpaperFilePath, DEFALT_LOCK_WALLPAPER);
		} else {
			is = getWallpaperIs(tempWallpaperFilePath, DEFALT_WALLPAPER);
		}
		if (is == null) {
			return;
		}
		// Try-with-resources closes the stream whether or not setStream throws; the flag picks the
		// lock-screen or home-screen wallpaper.
		try (InputStream wallpaper = is) {
			WallpaperManager.getInstance(mContext).setStream(wallpaper, null, true,
					isLockWallpaper ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);
		} catch (Exception e) {
			e.printStackTrace();
			sendChangeThemeBroadCast(SET_WALLPAPER_FAIL);
		}
	}

	//发送主题更换结果广播
	public void sendChangeThemeBroadCast(int flag) {
		// Any flag other than the three known codes sends the broadcast with an empty extra text.
		String extraText = "";
		if (flag == SET_WALLPAPER_FAIL) {
			extraText = SET_WALLPAPER_FAIL_TEXT;
		} else if (flag == CHANGE_THEME_COMPLETE) {
			extraText = CHANGE_THEME_COMPLETE_TEXT;
		} else if (flag == UN_THEMEZIP_FAIL) {
			extraText = UN_THEME_ZIP_FAIL_TEXT;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra(INTENT_EXTRA_TEXT, extraText);
		mIntent.setAction(CHANGE_THEME_ACTION);
		mContext.sendBroadcast(mIntent);
	}


	/**
	 * Same dispatch as the tail of deleteThemeRes, but without the letvTheme1 checks or the flag
	 * handling.
	 */
	public boolean deleteThemeFile1(String targetFilePath) {
		//targetFilePath:判断要删除的文件夹路径
		File deleteFile = new File(targetFilePath);
		if (!deleteFile.exists()) {
			return false;
		} else {
			// 判断是否是单个文件
			if (deleteFile.isFile()) {
				// 删除单个文件
				return deleteFile(targetFilePath);
			}
			// 删除目录
			else {
				return deleteDirectory(targetFilePath);
			}
		}

	}

	public void sendChangeFontBroadCast(String extraText) {
		Intent mIntent = new Intent();
		mIntent.putExtra(INTENT_EXTRA_TEXT, extraText);
		mIntent.setAction(CHANGE_FONT_ACTION);
		mContext.sendBroadcast(mIntent);
	}
	/**
	 * A fontId of -1 clears the font directory; any other value copies fontPath into euifont.ttf
	 * there. It returns 1 and broadcasts success unless an exception occurs, in which case it
	 * returns 0 and broadcasts failure.
	 */
	public int setFontValues(String fontPath, int fontId) {
		int result = 0;
		try {
			File dir = new File("/data/euifonts/");
			if (fontId != -1) {
				if (!dir.exists()) {
					dir.mkdir();
					// The directory is made readable and writable by all users only when it is
					// first created.
					FileUtils.setPermissions(dir.getPath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IRWXO, -1, -1);
				}
				File dest = new File(dir, "euifont.ttf");
				if (!dest.exists()) {
					dest.createNewFile();
				}

				File file = new File(fontPath);
				FileUtils.copyFile(file, dest);
				// The mode is reapplied after every copy, so the file stays readable by all users.
				FileUtils.setPermissions(dest.getPath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IRWXO, -1, -1);
			} else {
				// Clearing a directory that does not exist still counts as success.
				if (dir.exists()) {
					FileUtils.deleteContents(dir);
				}
			}
			result = 1;
			sendChangeFontBroadCast(SET_FONT_SUCCESS_TEXT);
			Log.v("changeFont", "FontPath=" + fontPath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("changeFont", " change font failed, FontPath=" + fontPath);
			sendChangeFontBroadCast(SET_FONT_FAIL_TEXT);
		}

		return result;
	}
}
