/*
 * Static helpers and path constants for themes. They cover a zip extractor that keeps every entry
 * inside the output directory, the choice of default theme archive, screen-class detection between
 * 2k and 1080p, and reading the current theme index from a system property. The CURRENT_THEME_*
 * paths are composed from THEME_DATA_PATH, ICON_PATH_NAME and WALL_PAPER_NAME, so they follow any
 * change to those constants.
 */
package android.content.res.theme;

import android.os.FileUtils;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zs theme utils.
 */

public class ZsThemeUtils {

	private static final String TAG = "ZsThemeUtils";

	public static final String ICON_PATH_NAME = "icons";
	public static final String ICON_1080P_THEME_PATH_NAME = "icons_1080p";
	public static final String ICON_1080P_THEME_1_PATH_NAME = "icons_1080p_1";

	public static final String THEME_DATA_PATH = "/data/zsTheme/";
	public static final String THEME_DEFAULT_ICON_PATH = "/system/media/zenvevo-theme/";

	public static final String FOLDER_ICONS_FOR_3RD_PARTY_APP_ICONS = "3rd_party_app_icons";
	public static final String FOLDER_ICONS_FOR_COMMON_ICONS = "common_icons";
	public static final String FOLDER_ICONS_FOR_BUILT_IN_APP_ICONS = "built_in_app_icons";
	public static final String THEME_DEFAULT_PATH = "/system/etc/letvTheme_default.zip";

	public static final String THEME_SYSTEM_PATH = "/system/zsTheme/";
	public static final String FRAMEWORK_PACKAGE_NAME = "android";

	public static final String TARGET_THEME_RES_DATA_PATH = "/data/";//主题包解压后保存路径
	public static final String ZIP = ".zip";

	public static final String DEFALT_WALLPAPER = "default_wallpaper.png";
	public static final String DEFALT_LOCK_WALLPAPER = "default_lock_wallpaper.png";
	public static final String DEFALT_WALLPAPER_JPG = "default_wallpaper.jpg";
	public static final String DEFALT_LOCK_WALLPAPER_JPG = "default_lock_wallpaper.jpg";

	public static final String PNG = ".png";
	public static final String JPG = ".jpg";
	public static final String WALL_PAPER_NAME = "wallpaper";
	private static final int MIN_WIDTH_2K = 2000;

	public static final String THEME_COMMON_DEFAULT_PATH = "/system/etc/letvTheme_black_common.zip";
	public static final String THEME_CU_DEFAULT_PATH = "/system/etc/letvTheme_black_cu.zip";
	public static final String FILE_2K = "2k";
	public static final String FILE_1080 = "1080p";
	private static final int WIDTH_2K_SCERRN = 2000;

	/**
	 * Unlike the manager's extractor, this one never renames entries and sets each directory's
	 * mode as it is created. Exceptions are printed and rethrown, and the finally block closes
	 * both streams.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
		ZipInputStream inZip = null;
		FileOutputStream out = null;
		try {
			inZip = new ZipInputStream(new FileInputStream(zipFileString));
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();
				szName = szName.replaceAll(" ", "");
				if (zipEntry.isDirectory()) {
					// Removes the trailing "/" that marks zip directory entries.
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					// Skips any entry whose canonical path escapes outPathString.
					if (!isInsideDir(outPathString, folder)) {
						continue;
					}
					folder.mkdirs();
					FileUtils.setPermissions(folder.getPath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH, -1, -1);
				} else {
					File file = new File(outPathString + File.separator + szName);
					if (!isInsideDir(outPathString, file)) {
						continue;
					}
					file.getParentFile().mkdirs();
					// The file is created and given its mode before any bytes are written.
					file.createNewFile();
					FileUtils.setPermissions(file.getPath(), FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH, -1, -1);
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					// out keeps a reference to the last stream, so the finally block closes it
					// again whether or not the loop completed.
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inZip != null) {
				try {
					inZip.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same containment test as the manager's: canonical paths are compared with the base followed
	 * by a separator, so a sibling like "base2" is rejected.
	 */
	private static boolean isInsideDir(String basePath, File target) throws IOException {
		String base = new File(basePath + File.separator).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Returns the common archive when it exists; otherwise it returns the other path without
	 * checking that it exists.
	 */
	public static String getDefaultThemeZipFilePath() {
		String targetSrc = "";
		File themeFile = new File(THEME_COMMON_DEFAULT_PATH);
		if (themeFile.exists()) {
			targetSrc = THEME_COMMON_DEFAULT_PATH;
		} else {
			targetSrc = THEME_CU_DEFAULT_PATH;
		}
		return targetSrc;
	}

	/**
	 * Checks whether the longer side of the screen exceeds 2000 pixels.
	 *
	 * @param metrics screen
	 * @return 2k true 1080p false
	 */
	public static boolean is2KScreen(DisplayMetrics metrics) {
		// Uses the longer side so orientation does not matter: 1440x2560 gives 2560 > 2000, so
		// true; 1080x1920 gives false; exactly 2000 gives false.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (Math.max(width, height) > WIDTH_2K_SCERRN) {
			return true;
		} else {
			return false;
		}
	}

	private static final boolean DEBUG = false;

	public static final String THEME_DATA_PATH_ONE = "/data/letvTheme1/";

	public static final String CALENDAR_ICON = "com.zenvevo.calendar";
	public static final String CALENDAR_ICON_MANIFEST = "manifest.xml";
	public static final String ICON_TEMPLATE = "template";

	/**
	 * Composes to THEME_DATA_PATH + "icons/"; the template and calendar paths below append their
	 * names directly, giving ".../icons/template" and ".../icons/calendar".
	 */
	public static final String CURRENT_THEME_ICON_RES_FILE_PATH = THEME_DATA_PATH + ICON_PATH_NAME + "/";
	public static final String CURRENT_THEME_WALLPAPER_RES_FILE_PATH = THEME_DATA_PATH + WALL_PAPER_NAME;
	public static final String CURRENT_THEME_TEMPLATE_RES_FILE_PATH = ZsThemeUtils.CURRENT_THEME_ICON_RES_FILE_PATH + ZsThemeUtils.ICON_TEMPLATE;
	public static final String CURRENT_THEME_CALENDAR_RES_FILE_PATH = ZsThemeUtils.CURRENT_THEME_ICON_RES_FILE_PATH + "calendar";

	public static final int CURRENT_THEME_RES_ICONS_TYPE = 1;
	public static final int CURRENT_THEME_RES_WALLPAPER_TYPE = 2;
	public static final int CURRENT_THEME_RES_TEMPLATE_TYPE = 3;
	public static final int CURRENT_THEME_RES_CALENDAR_TYPE = 4;

	public static final int THEME_RES_FOLDER_3RD_PARTY_APP_TYPE = 1;
	public static final int THEME_RES_FOLDER_COMMON_ICONS_TYPE = 2;
	public static final int THEME_RES_FOLDER_BUILT_IN_APP_TYPE = 3;
	public static final int THEME_0 = 0;
	public static final int THEME_1 = 1;

	/** get current theme*/
	public static int getTheme() {
		// Reads the persisted property and returns 0 when it is unset, which matches THEME_0.
		return SystemProperties.getInt("persist.zenvevo.theme", 0);
	}
}
