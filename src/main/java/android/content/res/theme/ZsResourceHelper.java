/*
 * Decides whether a resource id loaded for an app has a themed replacement, and returns it. Themed
 * icons for third-party apps are clipped to the global shade mask, themed icons for built-in apps
 * and activities are returned as stored, and app icons can be clipped with the theme template. It
 * also sends reads of the stock default wallpapers to files of the same name in the current
 * theme's wallpaper folder.
 */
package android.content.res.theme;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.ResourcesActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ZsResourceHelper {
    private static final String TAG = ZsResourceHelper.class.getSimpleName();

    public static Drawable getZsTheme3rdAppResDrawable(int resId, ApplicationInfo appInfo,
                                                       Resources res){
        Drawable zsResDrawable = null;
        Drawable zsRadiusDrawable = null;
        // Only the application's own icon id is replaced; any other resource id returns null, and
        // a package with no themed icon does too.
        if (appInfo != null && resId == appInfo.icon && !TextUtils.isEmpty(appInfo.packageName)) {
            zsResDrawable = ZsIconCustomHelper.getPackageIconFromTheme(
                    appInfo.packageName, res, ZsThemeUtils.THEME_RES_FOLDER_3RD_PARTY_APP_TYPE);
        }
        if (zsResDrawable != null) {
            // MATCH_AT_NONE_TIME makes drawMaskBitmap scale the whole icon to its zoom size before
            // masking, with no border trimming.
            Bitmap radiusBitmap = ZsIconUtilities.drawMaskBitmap(res, zsResDrawable,
                    ZsIconUtilities.MATCH_AT_NONE_TIME);
            zsRadiusDrawable = new BitmapDrawable(res, radiusBitmap);
        }
        return zsRadiusDrawable;
    }

    public static Drawable getZsThemeBuiltInAppResDrawable(int resId, ApplicationInfo appInfo,
                                                       Resources res){
        Drawable zsResDrawable = null;
        if (appInfo != null) {
            String packageName = null;
            ActivityInfo info = ResourcesActivityInfo.getActivityInfo(res);
            // The application icon is looked up by package name. An activity icon that matches
            // resId is looked up by the activity's name instead, so a theme can supply a separate
            // icon for each activity. Icons for built-in apps are not masked.
            if (resId == appInfo.icon) {
                packageName = appInfo.packageName;
            } else if (info != null && info.getIconResource() == resId){
                packageName = info.name;
                Log.d(TAG, "targetActivity = " + info.targetActivity + ",--->packageName = "
                        + info.packageName + ",--->name = " + info.name + ",--->getComponentName="
                        + info.getComponentName().toString());
            }
            if (!TextUtils.isEmpty(packageName)) {
                zsResDrawable = ZsIconCustomHelper.getPackageIconFromTheme(
                        packageName, res, ZsThemeUtils.THEME_RES_FOLDER_BUILT_IN_APP_TYPE);
            }
        }
        return zsResDrawable;
    }


    public static boolean isNeedClipIcon(int resId, ApplicationInfo appInfo,
                                         Resources res) {
        // Clipping applies only to the app icon, and only while the theme provides a template
        // file.
        if (appInfo != null && resId == appInfo.icon && haveThemeTemplateFile(res)) {
            return true;
        }
        return false;
    }

    public static Drawable getClipIcon(Drawable resDrawable, Resources res) {
        return ZsIconCustomHelper.getClipDrawable(resDrawable, res);
    }

    private static boolean haveThemeTemplateFile(Resources res){
        return ZsIconCustomHelper.haveThemeTemplateFile(res);
    }

    public static Drawable getClipDrawableIcon(int resId, ApplicationInfo appInfo,
                                               Resources res, Drawable resDrawable) {
        Drawable clipDrawable = null;
        // Unlike isNeedClipIcon, this makes no template-file check. A null resDrawable or an id
        // that is not the app icon gives null.
        if (appInfo != null && resId == appInfo.icon && resDrawable != null) {
            clipDrawable = ZsIconCustomHelper.getClipDrawable(resDrawable, res);
        }
        return clipDrawable;
    }

    public static CharSequence getReplaceText(Resources res, ApplicationInfo appInfo, int resId){
        CharSequence charSequence = null;
        try {
            if (appInfo != null && appInfo.packageName != null
                    && resId == appInfo.labelRes
                    && (appInfo.packageName.equals("com.baidu.BaiduMap"))) {
            }
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return charSequence;
    }

    public static FileInputStream replaceDefaultWallpaper(String path, DisplayMetrics displayMetrics) {
        // Only paths that name one of the four stock wallpaper files are redirected. The last path
        // segment, e.g. default_wallpaper.jpg from a path ending in /default_wallpaper.jpg, is
        // looked up in the current theme's wallpaper folder for this display.
        if (!TextUtils.isEmpty(path) && (path.contains("default_lock_wallpaper.jpg") ||
                path.contains("default_lock_wallpaper.png") || path.contains("default_wallpaper.jpg") ||
                path.contains("default_wallpaper.png"))) {
            String[] wallPaperPath = path.split("/");
            String wallPaperName = null;
            if (wallPaperPath != null && wallPaperPath.length > 0) {
                wallPaperName = wallPaperPath[wallPaperPath.length - 1];
            }
            try {
                String wallpaperFileFilePath = ZsIconCustomHelper.getCurrentThemeResFilePath(ZsThemeUtils.CURRENT_THEME_RES_WALLPAPER_TYPE, displayMetrics) + File.separator + wallPaperName;
                Log.v("replaceDefaultWallpaper", "wallpaperFileFilePath is " + wallpaperFileFilePath);
                File wallpaperFile = new File(wallpaperFileFilePath);
                // A missing themed file gives null. An existing one is returned as an open stream,
                // which the caller must close.
                if (wallpaperFile != null && wallpaperFile.exists()) {
                    FileInputStream iStream = null;
                    try {
                        iStream = new FileInputStream(wallpaperFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return iStream;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
