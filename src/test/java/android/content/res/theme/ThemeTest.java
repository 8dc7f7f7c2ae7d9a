/*
 * Drives the theme engine on real files: icon lookup, clipping and plates, dynamic calendar and
 * weather icons, theme path choice, default wallpaper replacement, and applying theme zips and
 * fonts. Each test writes small solid-colour PNGs into the theme folders and then reads pixel
 * colours from what comes back, so the colour at a given point shows which source image was used.
 * setUp resets the cached ZsThemeManager and ZsThemeChangeManager instances by reflection and
 * grants the wallpaper permission. tearDown clears the system properties and the activity info on
 * the Resources, deletes everything in MADE and removes any parent folder that did not exist
 * before. Native graphics mode makes drawing and PNG decoding produce real pixels.
 */
package android.content.res.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.ResourcesActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.pelrivex.R;
import com.pelrivex.stubs.WeatherProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

/** Theme engine jobs on theme files made under /data/zsTheme and /system (removed afterwards). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    private static final String ICONS = "/data/zsTheme/icons/";
    private static final String ICONS_1080P = "/data/zsTheme/icons_1080p/built_in_app_icons/";
    private static final String PKG = "com.example.app";
    /**
     * Everything a test may create; tearDown deletes each entry recursively, including
     * /data/letvTheme1, which applyThemeZip checks is never left behind.
     */
    private static final String[] MADE = {"/data/zsTheme", "/data/letvTheme1", "/data/euifonts",
            "/data/wallpaper", "/system/media/zenvevo-theme", "/system/etc/letvTheme_a.zip",
            "/system/etc/notes.txt", "/system/etc/letvTheme_black_common.zip"};
    /**
     * Ordered child before parent, so the deletes in tearDown can succeed once the children are
     * gone.
     */
    private static final String[] PARENTS = {"/system/media", "/system/etc", "/system", "/data"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    private final boolean[] parentExisted = new boolean[PARENTS.length];

    @Before
    public void setUp() {
        for (int i = 0; i < PARENTS.length; i++) parentExisted[i] = new File(PARENTS[i]).exists();
        // getInstance returns a cached static instance; clearing the field makes each test build
        // its own manager against this test's application.
        ReflectionHelpers.setStaticField(ZsThemeManager.class, "mThemeManager", null);
        ReflectionHelpers.setStaticField(ZsThemeChangeManager.class, "mThemeChangeManager", null);
        // applyThemeSetsWallpapers denies this permission and then grants it again within the same
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
    }

    @After
    public void tearDown() {
        SystemProperties.set("persist.zenvevo.theme", "");
        SystemProperties.set("ro.cust.customization", "");
        // Removes the activity that themedIconsForAppsAndActivities attaches, so later lookups
        // fall back to the application icon.
        ResourcesActivityInfo.setActivityInfo(res, null);
        for (String path : MADE) delete(new File(path));
        for (int i = 0; i < PARENTS.length; i++) if (!parentExisted[i]) new File(PARENTS[i]).delete();
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** A size x size bitmap, transparent except a square of colour inset px from each side. */
    private static Bitmap square(int size, int inset, int color) {
        // For example, square(144, 22, c) fills the area from 22 to 122 on both axes and leaves a
        // 22 px transparent border; with inset 72 the rectangle is empty and the whole bitmap
        // stays transparent.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(color);
        new Canvas(b).drawRect(inset, inset, size - inset, size - inset, p);
        return b;
    }

    /**
     * Returns the bitmap it wrote, so a test can use the same image as a direct argument.
     */
    private static Bitmap png(String path, Bitmap b) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Scans every pixel; tests use a count above zero to show that text in that exact colour was
     * drawn.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    private static Bitmap bitmap(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    private static ApplicationInfo appInfo(String pkg) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // A fixed icon id; tests pass ai.icon + 1 to show that lookups answer only for the app's
        // own icon id.
        ai.icon = 0x7f010001;
        return ai;
    }

    /**
     * Each file entry holds its own name as content, so an extracted file can be checked by
     * reading it back; names ending in "/" become folder entries with no data.
     */
    private static String zip(String... entries) throws Exception {
        File f = File.createTempFile("theme", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                if (!e.endsWith("/")) out.write(e.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f.getPath();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void themedIconsForAppsAndActivities() throws Exception {
        ApplicationInfo ai = appInfo(PKG);
        // No theme files exist yet, so there is no third-party icon.
        assertNull(ZsResourceHelper.getZsTheme3rdAppResDrawable(ai.icon, ai, res));
        png(ICONS + "3rd_party_app_icons/" + PKG + ".png", square(144, 0, Color.RED));
        png(ICONS + "common_icons/zs_shade_global.png", square(100, 20, Color.BLACK));
        // The 100 px shade with a 20 px transparent border shapes the result: the 144 px red icon
        // comes back 100 px wide, red at (50,50) inside the shade and transparent at (5,5) in its
        // border.
        Bitmap third = bitmap(ZsResourceHelper.getZsTheme3rdAppResDrawable(ai.icon, ai, res));
        assertEquals(100, third.getWidth());
        assertEquals(Color.RED, third.getPixel(50, 50));
        assertEquals(0, third.getPixel(5, 5));
        assertNull(ZsResourceHelper.getZsTheme3rdAppResDrawable(ai.icon + 1, ai, res));

        png(ICONS + "built_in_app_icons/" + PKG + ".png", square(144, 0, Color.GREEN));
        png(ICONS + "built_in_app_icons/" + PKG + ".MainActivity.png", square(144, 0, Color.BLUE));
        assertEquals(Color.GREEN, bitmap(ZsResourceHelper.getZsThemeBuiltInAppResDrawable(ai.icon, ai, res)).getPixel(9, 9));
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PKG;
        activity.name = PKG + ".MainActivity";
        activity.icon = 0x7f010002;
        // Without activity info on the Resources, the activity's icon id matches nothing and gives
        // null.
        assertNull(ZsResourceHelper.getZsThemeBuiltInAppResDrawable(activity.icon, ai, res));
        ResourcesActivityInfo.setActivityInfo(res, activity);
        // Once the activity is attached, the lookup uses the file named after activity.name, which
        // is blue, instead of the package file, which is green.
        assertEquals(Color.BLUE, bitmap(ZsResourceHelper.getZsThemeBuiltInAppResDrawable(activity.icon, ai, res)).getPixel(9, 9));

        assertEquals(Color.GREEN, bitmap(ZsIconCustomHelper.getPackageIconFromTheme(PKG, res, 3)).getPixel(0, 0));
        assertNull(ZsIconCustomHelper.getPackageIconFromTheme("com.example.other", res, 3));
        // This lookup reads directly under icons/, not built_in_app_icons, so it finds nothing
        // until that file is written.
        assertNull(ZsIconCustomHelper.getCurrentPackageIcon(app, PKG));
        png(ICONS + PKG + ".png", square(144, 0, Color.YELLOW));
        assertEquals(Color.YELLOW, ZsIconCustomHelper.getCurrentPackageIcon(app, PKG).getPixel(0, 0));
    }

    @Test
    public void templateClippingAndIconNormalising() throws Exception {
        ApplicationInfo ai = appInfo(PKG);
        Drawable icon = new BitmapDrawable(res, square(144, 0, Color.RED));
        // Without a template folder there is nothing to clip with.
        assertFalse(ZsResourceHelper.isNeedClipIcon(ai.icon, ai, res));
        Bitmap template = png(ICONS + "template/template.png", square(144, 22, Color.BLACK));
        png(ICONS + "template/base.png", square(144, 0, Color.BLUE));
        Bitmap effect = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        effect.setPixel(2, 2, Color.GREEN);
        png(ICONS + "template/effect.png", effect);
        assertTrue(ZsResourceHelper.isNeedClipIcon(ai.icon, ai, res));
        assertFalse(ZsResourceHelper.isNeedClipIcon(ai.icon + 1, ai, res));
        // The layers show through by position: the red icon inside the template square at (72,72),
        // the blue base outside the template's 22 px inset at (140,140), and the single green
        // effect pixel on top at (2,2).
        Bitmap clipped = bitmap(ZsResourceHelper.getClipIcon(icon, res));
        assertEquals(Color.RED, clipped.getPixel(72, 72));
        assertEquals(Color.BLUE, clipped.getPixel(140, 140));
        assertEquals(Color.GREEN, clipped.getPixel(2, 2));
        assertEquals(Color.RED, bitmap(ZsResourceHelper.getClipDrawableIcon(ai.icon, ai, res, icon)).getPixel(72, 72));
        assertNull(ZsResourceHelper.getClipDrawableIcon(ai.icon + 1, ai, res, icon));
        assertNull(ZsIconCustomHelper.getClipDrawable(null, res));

        // The 100 px icon is fitted to the 144 px template, red at the centre and transparent at
        // (10,72), which lies inside the template's 22 px border.
        Bitmap mixed = ZsIconCustomHelper.getMixingBitmap(template, square(100, 0, Color.RED));
        assertEquals(144, mixed.getWidth());
        assertEquals(Color.RED, mixed.getPixel(72, 72));
        assertEquals(0, mixed.getPixel(10, 72));
        assertNull(ZsIconCustomHelper.getMixingBitmap(null, square(10, 0, Color.RED)));

        Drawable red = new BitmapDrawable(res, square(144, 0, Color.RED));
        // With no bottom plate, the drawable's own bitmap object is returned unchanged.
        assertSame(bitmap(red), ZsIconUtilities.getThirdPartyAlienIcon(res, red));
        png(ICONS + "common_icons/bottom_plate.png", square(144, 0, Color.BLUE));
        // With the plate present, its blue shows at the edge (2,2) while the icon stays red at the
        // centre.
        Bitmap alien = ZsIconUtilities.getThirdPartyAlienIcon(res, red);
        assertEquals(Color.BLUE, alien.getPixel(2, 2));
        assertEquals(Color.RED, alien.getPixel(72, 72));
        assertSame(bitmap(red), ZsIconUtilities.drawMaskBitmap(res, red, ZsIconUtilities.MATCH_AT_NONE_TIME));

        // A fully opaque square gives 1, one with a 30 px transparent border gives 2, and an
        // all-transparent bitmap (inset 72 of 144) gives 0.
        assertEquals(1, ZsIconUtilities.isRectangleIcon(res, red));
        assertEquals(2, ZsIconUtilities.isRectangleIcon(res, new BitmapDrawable(res, square(144, 30, Color.RED))));
        assertEquals(0, ZsIconUtilities.isRectangleIcon(res, new BitmapDrawable(res, square(144, 72, Color.RED))));

        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = appInfo(system.packageName);
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo user = new PackageInfo();
        user.packageName = PKG;
        user.applicationInfo = appInfo(PKG);
        shadowOf(app.getPackageManager()).installPackage(system);
        shadowOf(app.getPackageManager()).installPackage(user);
        assertTrue(ZsIconUtilities.isSystemApp(app, system.packageName));
        assertFalse(ZsIconUtilities.isSystemApp(app, PKG));
        // A package that is not installed gives false rather than an exception.
        assertFalse(ZsIconUtilities.isSystemApp(app, "com.example.missing"));
    }

    @Test
    public void maskAndPlateKeepTheIcon() throws Exception {
        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(144);
        shape.setIntrinsicHeight(144);
        shape.getPaint().setColor(Color.RED);
        // A ShapeDrawable has no bitmap of its own; drawMaskBitmap still renders it, red at the
        // centre, both before and after a shade file exists.
        assertEquals(Color.RED, ZsIconUtilities.drawMaskBitmap(res, shape, ZsIconUtilities.MATCH_AT_NONE_TIME).getPixel(72, 72));
        png(ICONS + "common_icons/zs_shade_global.png", square(100, 0, Color.BLACK));
        assertEquals(Color.RED, ZsIconUtilities.drawMaskBitmap(res, shape, ZsIconUtilities.MATCH_AT_NONE_TIME).getPixel(72, 72));

        // Icons already at the size the scaling asks for keep their bitmaps.
        Drawable sized = new BitmapDrawable(res, square(158, 0, Color.RED).copy(Bitmap.Config.ARGB_8888, false));
        ZsIconUtilities.drawMaskBitmap(res, sized, ZsIconUtilities.MATCH_AT_NONE_TIME);
        assertFalse(bitmap(sized).isRecycled());
        png(ICONS + "common_icons/bottom_plate.png", square(144, 0, Color.BLUE));
        // The size is truncated to an int; for example, an icon size of 144 would give 115 (144 ×
        // 0.8 = 115.2).
        int plateSize = (int) (ZsIconUtilities.getIconBitmapSize(res) * 0.8);
        Drawable onPlate = new BitmapDrawable(res, square(plateSize, 0, Color.RED).copy(Bitmap.Config.ARGB_8888, false));
        ZsIconUtilities.getThirdPartyAlienIcon(res, onPlate);
        // The caller's immutable bitmap must stay usable after it is placed on the plate.
        assertFalse(bitmap(onPlate).isRecycled());
    }

    @Test
    public void templateLayersTooLargeLeaveTheIconAlone() throws Exception {
        Drawable icon = new BitmapDrawable(res, square(144, 0, Color.RED));
        // A 200 px template is larger than the 144 px icon, so getClipDrawable returns the very
        // same drawable.
        png(ICONS + "template/template.png", square(200, 0, Color.BLACK));
        assertSame(icon, ZsIconCustomHelper.getClipDrawable(icon, res));
    }

    @Test
    public void dynamicCalendarIcon() throws Exception {
        int textColor = res.getColor(R.color.calendar_text_color, null);
        // With no theme folder, the day text is drawn in the built-in calendar colour.
        Bitmap plain = ZsIconCustomHelper.getDrawIcon(res, 3);
        assertTrue(count(plain, textColor) > 0);

        String dir = ICONS_1080P + "com.zenvevo.calendar/";
        png(dir + "com.zenvevo.calendar.png", square(144, 0, Color.WHITE));
        // The manifest overrides the text colour to blue, the size to 60 and the top margin to
        // -10.
        write(dir + "manifest.xml", "<Icon><day_text_color>#ff0000ff</day_text_color>"
                + "<day_text_size>60</day_text_size><day_margin_top>-10</day_margin_top></Icon>");
        // The theme icon for com.android.calendar comes from the com.zenvevo.calendar folder: a
        // white background with blue text and none of the built-in colour.
        Bitmap themed = bitmap(ZsIconCustomHelper.getPackageIconFromTheme("com.android.calendar", res, 3));
        assertEquals(Color.WHITE, themed.getPixel(0, 0));
        assertTrue(count(themed, Color.BLUE) > 0);
        assertEquals(0, count(themed, textColor));

        // A bad colour drops the whole manifest: the built-in colour is drawn on the theme icon.
        write(dir + "manifest.xml", "<Icon><day_text_color>blau</day_text_color>"
                + "<day_text_size>60</day_text_size></Icon>");
        Bitmap fallback = ZsIconCustomHelper.getDrawIcon(res, 3);
        assertEquals(Color.WHITE, fallback.getPixel(0, 0));
        assertEquals(0, count(fallback, Color.BLUE));
        assertTrue(count(fallback, textColor) > 0);
        // A theme icon that cannot be decoded gives no themed icon.
        write(dir + "com.zenvevo.calendar.png", "");
        assertNull(ZsIconCustomHelper.getPackageIconFromTheme("com.android.calendar", res, 3));

        // Repeated BroadcastBinder entries are collected in order, numbers are parsed as floats,
        // and an unset day colour stays 0; the Var and Image attributes are kept as written, not
        // evaluated.
        CalendarTheme theme = ZsIconCustomHelper.getManifest(stream("<Calendar>"
                + "<BroadcastBinder>a.TIME</BroadcastBinder><BroadcastBinder>a.DATE</BroadcastBinder>"
                + "<week_margin_top>5</week_margin_top><week_margin_left>1.5</week_margin_left>"
                + "<week_text_size>20</week_text_size><week_text_color>#ff00ff00</week_text_color>"
                + "<week_font>w</week_font><day_font>d</day_font><day_margin_left>2</day_margin_left>"
                + "<Var name=\"day\" expression=\"#day\"/><Image name=\"pic\" src=\"pic.png\" srcid=\"#day%31\"/>"
                + "</Calendar>"));
        assertEquals(List.of("a.TIME", "a.DATE"), theme.actionList);
        assertEquals(5f, theme.weekMarginTop, 0f);
        assertEquals(1.5f, theme.weekMarginLeft, 0f);
        assertEquals(20f, theme.weekTextSize, 0f);
        assertEquals(Color.GREEN, theme.weekTextColor);
        assertEquals(2f, theme.dayMarginLeft, 0f);
        assertEquals(0, theme.dayTextColor);
        assertEquals("w", theme.weekFontType);
        assertEquals("d", theme.dayFontType);
        assertEquals("day", theme.type);
        assertEquals("#day", theme.typeValue);
        assertEquals("pic", theme.imageName);
        assertEquals("pic.png", theme.imageSrcAttri);
        assertEquals("#day%31", theme.imageSrcIdAttri);
        try {
            // A non-numeric size escapes getManifest as NumberFormatException, unlike a bad
            // colour, which getDrawIcon absorbs by falling back.
            ZsIconCustomHelper.getManifest(stream("<c><day_text_size>big</day_text_size></c>"));
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void dynamicWeatherIcon() throws Exception {
        // The code before the slash becomes mWeaCode, so "4/5" gives 4 and the thunderstorm image;
        // the temperature gains a degree sign, so "-3" becomes "-3°".
        Weather json = ZsWeatherUtils.getWeatherFromJson("{\"weaCode\":\"4/5\",\"curTemp\":\"-3\",\"city\":\"Oslo\"}");
        assertEquals(4, json.mWeaCode);
        assertEquals(R.drawable.w_thunderstorm, json.mResId);
        assertEquals("-3°", json.mCurTemp);
        assertEquals("Oslo", json.mCity);
        // Malformed JSON gives null instead of throwing.
        assertNull(ZsWeatherUtils.getWeatherFromJson("{weaCode"));
        Weather heavyRain = ZsWeatherUtils.getWeatherFromJson("{\"weaCode\":\"22/23\"}");
        assertEquals(22, heavyRain.mWeaCode);
        assertEquals(R.drawable.w_rain, heavyRain.mResId);

        String authority = "com.icoolme.zmweather.ExternalProvider";
        // Registers the stub provider at the authority that getWeatherFromURI reads; the row goes
        // into actual_weather.
        Robolectric.setupContentProvider(WeatherProvider.class, authority);
        ContentValues row = new ContentValues();
        row.put("weaCode", "7");
        row.put("curTemp", "21");
        row.put("city", "Lyon");
        app.getContentResolver().insert(Uri.parse("content://" + authority + "/actual_weather"), row);
        // The themed rain background; the icon path asserted below shows that code 7 selects this
        // file.
        png(ICONS_1080P + "com.icoolme.zmweather/w_rain.png", square(144, 0, Color.BLUE));
        // The query runs on its own thread and each call waits only 500 ms for it: on a loaded
        // machine ask again until the row has come; later calls fall back on what it stored.
        Weather fromProvider = null;
        for (int i = 0; fromProvider == null && i < 40; i++) fromProvider = ZsWeatherUtils.getWeatherFromURI(app);
        Bitmap icon = bitmap(ZsIconCustomHelper.getPackageIconFromTheme("com.icoolme.zmweather", res, 3));
        assertEquals(Color.BLUE, icon.getPixel(0, 0));
        // The temperature is drawn over the themed background in the weather text colour.
        assertTrue(count(icon, res.getColor(R.color.weather_text_color, null)) > 0);
        assertEquals("21°", fromProvider.mCurTemp);
        assertEquals("Lyon", fromProvider.mCity);
        assertEquals(ICONS_1080P + "com.icoolme.zmweather/w_rain.png", fromProvider.mIconFilePath);

        // No weather: the built-in sunny background, no temperature drawn on it.
        Bitmap sunny = BitmapFactory.decodeResource(res, R.drawable.w_sunny);
        Bitmap plain = bitmap(ZsWeatherUtils.createZsDynamicWeatherIcon(res, null));
        // The copy puts the result in the resource's config, because sameAs also compares configs.
        assertTrue(sunny.sameAs(plain.copy(sunny.getConfig(), false)));
        // A theme background that cannot be decoded gives way to the built-in one.
        write(ICONS_1080P + "com.icoolme.zmweather/w_rain.png", "not a picture");
        Bitmap rain = bitmap(ZsWeatherUtils.createZsDynamicWeatherIcon(res, new Weather("7", "21", "Lyon")));
        // The fallback has the width of the built-in rain image.
        assertEquals(BitmapFactory.decodeResource(res, R.drawable.w_rain).getWidth(), rain.getWidth());

        WeatherTheme theme = ZsWeatherUtils.getManifest(stream(
                "<w><text_size>30</text_size><text_color></text_color><margin_top>4</margin_top></w>"));
        assertEquals(30f, theme.getTextSize(), 0f);
        try {
            // An unparseable colour escapes getManifest as IllegalArgumentException.
            ZsWeatherUtils.getManifest(stream("<w><text_color>x</text_color></w>"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void themePathsAndState() throws Exception {
        DisplayMetrics fhd = new DisplayMetrics();
        fhd.widthPixels = 1080;
        fhd.heightPixels = 1920;
        DisplayMetrics qhd = new DisplayMetrics();
        qhd.widthPixels = 1440;
        qhd.heightPixels = 2560;
        assertFalse(ZsThemeUtils.is2KScreen(fhd));
        // 1440x2560 counts as 2K and 1080x1920 does not.
        assertTrue(ZsThemeUtils.is2KScreen(qhd));

        String sys = "/system/media/zenvevo-theme/";
        // Without /data/zsTheme the path falls back to the system theme folder; once that folder
        // exists, as created next, it wins.
        assertEquals(sys + "icons_1080p", ZsIconCustomHelper.getCurrentThemeResFilePath(1, fhd));
        new File("/data/zsTheme/wallpaper/2k").mkdirs();
        String root = "/data/zsTheme/";
        assertEquals(root + "icons_1080p", ZsIconCustomHelper.getCurrentThemeResFilePath(1, fhd));
        assertEquals(root + "wallpaper", ZsIconCustomHelper.getCurrentThemeResFilePath(2, fhd));
        // Only 2K metrics select the 2k wallpaper subfolder.
        assertEquals(root + "wallpaper/2k", ZsIconCustomHelper.getCurrentThemeResFilePath(2, qhd));
        assertEquals(root + "icons_1080p/template", ZsIconCustomHelper.getCurrentThemeResFilePath(3, fhd));
        assertEquals(root + "icons_1080p/com.zenvevo.calendar", ZsIconCustomHelper.getCurrentThemeResFilePath(4, fhd));
        // Type 5 is not mapped to any folder.
        assertEquals("", ZsIconCustomHelper.getCurrentThemeResFilePath(5, fhd));

        assertEquals(0, ZsThemeUtils.getTheme());
        SystemProperties.set("persist.zenvevo.theme", "1");
        assertEquals(1, ZsThemeUtils.getTheme());
        // With the theme property set to 1, folder names gain the suffix "_1".
        assertEquals(root + "icons_1080p_1", ZsIconCustomHelper.getCurrentThemeResFilePath(1, fhd));
        assertEquals(root + "icons_1080p_1/com.zenvevo.calendar", ZsIconCustomHelper.getCurrentThemeResFilePath(4, fhd));
        assertEquals(root + "icons_1080p_1/common_icons/x.png", ZsIconCustomHelper.getThemeIconFilePath(res, "x", 2));
        new File(root + "icons/template").mkdirs();
        // Once icons/template exists, type 1 icon paths and the type 3 folder switch to icons/,
        // while type 2 still uses icons_1080p_1.
        assertEquals(root + "icons/3rd_party_app_icons/x.png", ZsIconCustomHelper.getThemeIconFilePath(res, "x", 1));
        assertEquals(root + "icons/template", ZsIconCustomHelper.getCurrentThemeResFilePath(3, fhd));

        assertEquals(ZsThemeUtils.THEME_CU_DEFAULT_PATH, ZsThemeUtils.getDefaultThemeZipFilePath());
        write(ZsThemeUtils.THEME_COMMON_DEFAULT_PATH, "zip");
        // The common default zip is chosen once that file exists; until then the CU path is used.
        assertEquals(ZsThemeUtils.THEME_COMMON_DEFAULT_PATH, ZsThemeUtils.getDefaultThemeZipFilePath());
    }

    @Test
    public void backupPackageIconFollowsCustomization() throws Exception {
        png(ICONS + "built_in_app_icons/com.zenvevo.backup.png", square(16, 0, Color.RED));
        png(ICONS + "built_in_app_icons/com.zenvevo.backup.mobile.png", square(16, 0, Color.BLUE));
        Drawable plain = ZsIconCustomHelper.getPackageIconFromTheme("com.zenvevo.backup", res, 3);
        assertEquals(Color.RED, bitmap(plain).getPixel(0, 0));
        SystemProperties.set("ro.cust.customization", "CN010200");
        // One customization value picks the .mobile icon; the other value tried keeps the plain
        // one.
        Drawable mobile = ZsIconCustomHelper.getPackageIconFromTheme("com.zenvevo.backup", res, 3);
        assertEquals(Color.BLUE, bitmap(mobile).getPixel(0, 0));
        SystemProperties.set("ro.cust.customization", "CN030300");
        assertEquals(Color.RED, bitmap(ZsIconCustomHelper.getPackageIconFromTheme("com.zenvevo.backup", res, 3)).getPixel(0, 0));
    }

    @Test
    public void defaultWallpaperFromTheme() throws Exception {
        DisplayMetrics fhd = new DisplayMetrics();
        fhd.widthPixels = 1080;
        fhd.heightPixels = 1920;
        write("/data/zsTheme/wallpaper/1080p/default_wallpaper.png", "paper");
        // Only the default wallpaper path is replaced, by a stream of the theme's 1080p file;
        // try-with-resources closes that stream.
        try (FileInputStream in = ZsResourceHelper.replaceDefaultWallpaper("/res/default_wallpaper.png", fhd)) {
            assertEquals("paper", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertNull(ZsResourceHelper.replaceDefaultWallpaper("/res/default_lock_wallpaper.png", fhd));
        assertNull(ZsResourceHelper.replaceDefaultWallpaper("/res/other.png", fhd));
    }

    @Test
    public void applyThemeZip() throws Exception {
        // Its removal shows that applying a theme clears the old theme folder first.
        write("/data/zsTheme/old.txt", "old");
        write("/system/etc/letvTheme_a.zip", "zip");
        write("/system/etc/notes.txt", "text");
        ZsThemeChangeManager manager = ZsThemeChangeManager.getInstance(app);
        // The zip's top-level letvTheme folder is stripped while extracting into /data/zsTheme,
        // and the staging folder /data/letvTheme1 is removed afterwards.
        assertTrue(manager.changeTheme(zip("letvTheme/", "letvTheme/icons/a.png",
                "letvTheme/wallpaper/default_wallpaper.png"), 1));
        assertEquals("letvTheme/icons/a.png",
                new String(Files.readAllBytes(new File("/data/zsTheme/icons/a.png").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File("/data/zsTheme/wallpaper/default_wallpaper.png").exists());
        assertFalse(new File("/data/zsTheme/old.txt").exists());
        assertFalse(new File("/data/letvTheme1").exists());
        // Only letvTheme zip files in /system/etc are listed, not notes.txt.
        assertEquals(List.of("/system/etc/letvTheme_a.zip"), ZsThemeManager.getLocalThemeZipList());
        assertEquals(List.of(new File("/system/etc/letvTheme_a.zip")), ZsThemeManager.mThemeZips);
        // A successful apply sends no broadcast.
        assertTrue(broadcasts().isEmpty());

        // A zip without the letvTheme root fails, keeps the current theme and broadcasts
        // unThemeZipFail.
        assertFalse(manager.changeTheme(zip("wallpaper/", "wallpaper/default_wallpaper.png"), 2));
        assertTrue(new File("/data/zsTheme/icons/a.png").exists());
        assertFalse(new File("/data/letvTheme1").exists());
        Intent failed = broadcasts().get(0);
        assertEquals(ZsThemeManager.CHANGE_THEME_ACTION, failed.getAction());
        assertEquals("unThemeZipFail", failed.getStringExtra(ZsThemeManager.INTENT_EXTRA_TEXT));

        // A zip that is missing or cut off midway fails the same way and keeps the current theme.
        File cut = wallpaperZip();
        byte[] whole = Files.readAllBytes(cut.toPath());
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        for (String path : new String[] {"/data/missing.zip", cut.getPath()}) {
            // Remembering the count lets the check read the broadcast from this very call.
            int sent = broadcasts().size();
            assertFalse(manager.changeTheme(path, 3));
            assertEquals("unThemeZipFail", broadcasts().get(sent).getStringExtra(ZsThemeManager.INTENT_EXTRA_TEXT));
            assertTrue(new File("/data/zsTheme/icons/a.png").exists());
            assertFalse(new File("/data/letvTheme1").exists());
        }

        ZsThemeManager themes = ZsThemeManager.getInstance(app);
        // deleteThemeRes reports false here and leaves the folder in place.
        assertFalse(themes.deleteThemeRes("/data/zsTheme"));
        assertTrue(new File("/data/zsTheme").exists());
    }

    @Test
    public void unzipMakesMissingFoldersAndReportsErrors() throws Exception {
        // Missing folders on the way to each entry are created while extracting.
        ZsThemeUtils.UnZipFolder(zip("icons/a.png"), "/data/zsTheme");
        assertEquals("icons/a.png",
                new String(Files.readAllBytes(new File("/data/zsTheme/icons/a.png").toPath()), StandardCharsets.UTF_8));
        try {
            // A missing zip throws IOException instead of returning quietly.
            ZsThemeUtils.UnZipFolder("/data/missing.zip", "/data/zsTheme");
            fail();
        } catch (IOException expected) {
        }
    }

    /** A theme zip whose 1080p home wallpaper is red and lock wallpaper blue. */
    private static File wallpaperZip() throws Exception {
        File f = File.createTempFile("theme", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("letvTheme/wallpaper/1080p/default_wallpaper.png"));
            // putNextEntry closes the previous entry, so no explicit closeEntry is needed between
            // the two images.
            square(8, 0, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.putNextEntry(new ZipEntry("letvTheme/wallpaper/1080p/default_lock_wallpaper.png"));
            square(8, 0, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void applyThemeSetsWallpapers() throws Exception {
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // A caller without the permission sets no wallpaper and is told so.
        shadowOf(app).denyPermissions(Manifest.permission.SET_WALLPAPER);
        // changeTheme still reports success even though setting the wallpaper failed.
        assertTrue(ZsThemeChangeManager.getInstance(app).changeTheme(wallpaperZip().getPath(), 1));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("setWallpaperFail", broadcasts().get(0).getStringExtra(ZsThemeManager.INTENT_EXTRA_TEXT));

        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        int sent = broadcasts().size();
        assertTrue(ZsThemeChangeManager.getInstance(app).changeTheme(wallpaperZip().getPath(), 1));
        assertEquals(Color.RED, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));
        assertEquals(Color.BLUE, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getPixel(4, 4));
        // With the permission granted, both wallpapers are set and no broadcast is sent.
        assertEquals(sent, broadcasts().size());
    }

    @Test
    public void applyAndResetFont() throws Exception {
        ZsThemeManager themes = ZsThemeManager.getInstance(app);
        File font = File.createTempFile("font", ".ttf");
        font.deleteOnExit();
        Files.write(font.toPath(), new byte[] {1, 2, 3});
        new File("/data").mkdirs();
        // Copies the font to /data/euifonts/euifont.ttf, returns 1 and broadcasts success.
        assertEquals(1, themes.setFontValues(font.getPath(), 7));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File("/data/euifonts/euifont.ttf").toPath()));
        Intent applied = broadcasts().get(0);
        assertEquals(ZsThemeManager.CHANGE_FONT_ACTION, applied.getAction());
        assertEquals("setFontSuccess", applied.getStringExtra(ZsThemeManager.INTENT_EXTRA_TEXT));

        // Resetting with a null path empties the font folder and also sends a broadcast, which is
        // why the failure below is the third one.
        assertEquals(1, themes.setFontValues(null, -1));
        assertEquals(0, new File("/data/euifonts").list().length);

        delete(new File("/data/euifonts"));
        write("/data/euifonts", "not a folder");
        // With a plain file where the folder should be, the call returns 0, and the check below
        // shows the file is not replaced.
        assertEquals(0, themes.setFontValues(font.getPath(), 7));
        assertEquals("setFontFail", broadcasts().get(2).getStringExtra(ZsThemeManager.INTENT_EXTRA_TEXT));
        assertNotEquals(0, new File("/data/euifonts").length());
    }
}
