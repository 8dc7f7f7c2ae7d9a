/*
 * Finds icon resources of the current theme on the device file system and builds launcher icons
 * from them. The theme root is a data directory when it exists, otherwise a system media
 * directory, and getCurrentThemeResFilePath picks the icons, wallpaper, template or calendar
 * folder beneath it. getPackageIconFromTheme sends the four calendar packages through getDrawIcon,
 * which draws today's day on a theme or built-in background, sends the weather package to
 * ZsWeatherUtils, and loads a PNG for any other package. getClipDrawable picks random mask,
 * baseplate and highlight PNGs from the template folder and layers them with the icon in
 * getMixingBitmap, which crops masks with getPixelAreaOfBitmap and scales with zoomBitmap. Every
 * method is static and keeps no state between calls, so each call reads the files again.
 */
package android.content.res.theme;

import android.annotation.TargetApi;
import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;

import com.pelrivex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import com.android.org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static helper with no instance state; the constants name the packages that get special handling
 * and the file-name parts used to find template layers.
 */
public class ZsIconCustomHelper {
    private static final String TAG = "ZsIconCustomHelper";
    private static final boolean DEBUG = false;
    /**
     * These package names are compared in getPackageIconFromTheme to route calendar and weather
     * icons to drawing code instead of a plain file lookup.
     */
    public static final String CALENDAR_JOURNEYOS_PACKAGE_NAME = "com.zenvevo.calendar";
    public static final String CALENDAR_PACKAGE_NAME = "com.android.calendar";
    public static final String CALENDAR_YULONG_PACKAGE_NAME = "com.yulong.android.calendar";
    public static final String CALENDAR_PROVIDER_PACKAGE_NAME = "com.android.providers.calendar";
    public static final String WEATHER_PACKAGE_NAME = "com.icoolme.zmweather";
    /**
     * With BACKUP_FOR_MOBILE appended, names an alternate icon file that getPackageIconFromTheme
     * picks for one customization value.
     */
    private static final String BACKUP_PACKAGE_NAME = "com.zenvevo.backup";
    private static final String BACKUP_FOR_MOBILE = ".mobile";
    /**
     * getTemplateBitmap matches these as substrings of file names in the template folder, so a
     * single file whose name contains two of them can be picked for both layers.
     */
    private static final String TEMPLATE = "template";
    private static final String TEMPLATE_BASE = "base";
    private static final String TEMPLATE_EFFECT = "effect";
    /**
     * verifyTemplateSize rejects any template layer whose longer side is above this many pixels.
     */
    private static final int TEMPLATE_WIDTH_2K = 192;
    private static final int TEMPLATE_WIDTH_1080p = 144;
	/**
	 * Font family name passed to Typeface.create for the calendar day digits.
	 */
	public static final String ZS_DIN_REGULAR = "zs-din-light";
	

    
    public static Drawable getCustomIcon(String packageName) {
    	return null ;
    }


    /*
     * Get specified app icon from the current theme icon folder.
     * 
     * @param  packageName     specified package name
     * @return                 app icon
     */
    public static Bitmap getCurrentPackageIcon(Context context, String packageName) {
        // The display metrics only matter for the wallpaper type, so this resolves the icons root
        // for the current theme and expects the icon directly under it as <packageName>.png.
        String filePath = getCurrentThemeResFilePath(ZsThemeUtils.CURRENT_THEME_RES_ICONS_TYPE, context.getResources().getDisplayMetrics());
        filePath += File.separator + packageName + ".png";
        File iconFile = new File(filePath);

        // A missing or zero-length file returns null without opening a stream; a decode that
        // yields null or throws also falls through to null.
        if (iconFile != null && iconFile.exists() && iconFile.length() > 0) {
            InputStream iStream = null;
            try {
                iStream = new FileInputStream(iconFile);
                if (iStream != null) {
                    Bitmap iconBitmap = BitmapFactory.decodeStream(iStream);
                    if (iconBitmap != null) {
                        return iconBitmap;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream on every path, including the early return of
                // the decoded bitmap.
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /*
     * Get the dynamic calendar icon, drawn on the theme calendar icon if present.
     * 
     * @param  res         Resources.
     * @param  folderType  icon folder type.
     * @return             app icon bitmap.
     */
    public static Bitmap getDrawIcon(Resources res, int folderType) {
    	// The package is fixed here, so iconPath is always the calendar package PNG inside the
    	// calendar folder from getCalendarIconFilePath; folderType does not change it.
    	String packageName = CALENDAR_JOURNEYOS_PACKAGE_NAME;
        String iconPath = null;
        if (CALENDAR_JOURNEYOS_PACKAGE_NAME.equals(packageName)) {
            iconPath = getCalendarIconFilePath(CALENDAR_JOURNEYOS_PACKAGE_NAME + ".png");
        }

        // Without a theme calendar icon file, the built-in calendar_background resource is the
        // background, and passing a null theme makes createZsDynamicCalendarIcon use the resource
        // colour and size.
        if(!isReDrawCalendarIcon(iconPath)) {
            // no theme calendar icon, draw on the built-in background
            Bitmap calendarBitmap = BitmapFactory.decodeResource(res ,
                    R.drawable.calendar_background).copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bitmap = null;

            bitmap = createZsDynamicCalendarIcon(res,calendarBitmap,null);
            if (bitmap != null) {
                return bitmap;
            }
        } else {
            // The manifest can be missing or fail to parse, giving a null theme; the theme bitmap
            // is still used, but the digits then take the resource colour and size.
            CalendarTheme calendarTheme = getCalendarTheme();

            //get the bitmap from the theme file
            Bitmap calendarIconBt = BitmapFactory.decodeFile(iconPath);
            Log.d(TAG, "getDrawIcon()---> iconPath =  " + iconPath+",calendarIconBt =  " +calendarIconBt);
            if (calendarIconBt == null) {
                return null;
            }
            // decodeFile gives an immutable bitmap and Canvas needs a mutable one, so drawing
            // happens on a mutable ARGB_8888 copy.
            calendarIconBt = calendarIconBt.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bitmap = null;

            bitmap = createZsDynamicCalendarIcon(res,calendarIconBt,calendarTheme);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
    
        
    /**
     * Draws today's day of month onto bitmap and returns that same bitmap. A theme with both color
     * and size set decides color, size and margins; otherwise the built-in resources do.
     */
    public static Bitmap createZsDynamicCalendarIcon(Resources res,Bitmap bitmap, CalendarTheme theme) {
    	// The canvas draws straight into the caller's bitmap, so the input is changed in place and
    	// the same object is returned.
    	Canvas canvas = new Canvas(bitmap);
    	Calendar calendar = Calendar.getInstance();
    	// Day of month from 1 to 31 without padding, so the text is one or two digits wide.
    	String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    	final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    	Rect bound = new Rect();
    	paint.setAntiAlias(true);
    	canvas.save();
    	// Measured with the default paint size, before size and typeface are set; the value only
    	// feeds the log lines.
    	int textwidth = (int) paint.measureText(dayStr);

    	// A zero colour or zero size counts as unset and selects the resource branch; margins may
    	// be zero.
    	if(theme!=null && theme.dayTextColor!=0 && theme.dayTextSize!=0) {
			float x,y ;
    		paint.setColor(theme.dayTextColor);
        	paint.setTextSize(theme.dayTextSize);
        	Typeface tf = Typeface.create(ZS_DIN_REGULAR, Typeface.NORMAL);
            paint.setTypeface(tf);
        	paint.getTextBounds(dayStr, 0, dayStr.length(), bound);
 			// Centres the glyph bounds rather than the text origin by subtracting bound.left.
 			// Example: width 144, bounds left 2 and right 42 give x = -2 + 72 - 20 = 50, then
 			// dayMarginLeft is added.
 			x = - bound.left + (bitmap.getWidth() >> 1) - ((bound.right - bound.left) >> 1) + theme.dayMarginLeft;
			// The baseline is half the width plus a third of the text size, so it sits at the
			// vertical middle only for a square icon. Example: width 144 and size 60 give 72 + 20
			// = 92 before dayMarginTop.
			y = (bitmap.getWidth() >> 1) + (theme.dayTextSize / 3) + theme.dayMarginTop;
			Log.d(TAG, "day x is" + x + "  and y is" + y+",theme.dayMarginTop = "+theme.dayMarginTop+",dayStr = "+dayStr);
			Log.d(TAG, "createZsDynamicCalendarIcon : dayTextSize = "+theme.dayTextSize+",bitmap.getWidth() = "+bitmap.getWidth()+",textwidth = "+textwidth);
    	    canvas.drawText(dayStr, x, y, paint);
    	} else {
			// This branch serves both a null theme and a theme lacking colour or size; no theme
			// margins are added here.
			int colorInt = res.getColor(R.color.calendar_text_color, null);
			float textSize = res.getDimension(R.dimen.calendar_text_size);

			float x,y ;
    		paint.setColor(colorInt);
        	paint.setTextSize(textSize);
        	Typeface tf = Typeface.create(ZS_DIN_REGULAR, Typeface.NORMAL);
            paint.setTypeface(tf);
        	paint.getTextBounds(dayStr, 0, dayStr.length(), bound);
			x = - bound.left + (bitmap.getWidth() >> 1) - ((bound.right - bound.left) >> 1);
			y = (bitmap.getWidth() >> 1) + (textSize / 3);
			
   			Log.d(TAG, "day x is" + x + "  and y is" + y+",dayStr = "+dayStr);
   			Log.d(TAG, "createZsDynamicCalendarIcon : dayTextSize = "+textSize+",bitmap.getWidth() = "+bitmap.getWidth()+",textwidth = "+textwidth);
    	    canvas.drawText(dayStr, x, y, paint);
    	}
    	// setBitmap(null) detaches the canvas so it no longer refers to the returned bitmap.
    	canvas.restore();
    	canvas.setBitmap(null);
    	return bitmap;
    }
        
        
        
    /**
     * Returns bitmap unchanged when theme is null. Otherwise it draws the short weekday name and
     * the day of month, each only when its margin top, color and size are all non-zero.
     */
    public static Bitmap createDynamicCalendarIcon(Bitmap bitmap, CalendarTheme theme) {
        if (theme == null) {
            return bitmap;
        }

        String weekStr;
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        Calendar calendar = Calendar.getInstance();
        // Pattern "E" formats the short weekday name in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("E");
        weekStr = dateFormat.format(calendar.getTime());
        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        TextPaint paint = new TextPaint();
        Rect bound = new Rect();

        paint.setAntiAlias(true);
        canvas.save();

        if (theme.weekMarginTop != 0 && theme.weekTextColor != 0
                && theme.weekTextSize != 0) {
            paint.setColor(theme.weekTextColor);
            paint.setTextSize(theme.weekTextSize);
            paint.getTextBounds(weekStr, 0, weekStr.length(), bound);
            // x centres the text bounds the same way as createZsDynamicCalendarIcon, with integer
            // division; y = -bound.top + margin puts the top of the glyphs at the margin. Example:
            // bound.top -30 and margin 20 give a baseline at 50.
            float x = -bound.left + (bitmap.getWidth() / 2) - ((bound.right - bound.left) / 2) + theme.weekMarginLeft; 
            float y = -bound.top + theme.weekMarginTop; 
            Log.d("LeIconCustomHelper_calendar", "week x is" + x + "  and y is" + y);
            canvas.drawText(weekStr, x, y, paint);
        }

        if (theme.dayMarginTop != 0 && theme.dayTextColor != 0
                && theme.dayTextSize != 0) {
            // The paint and bound are reused, so the day values overwrite the week ones before
            // measuring.
            paint.setColor(theme.dayTextColor);
            paint.setTextSize(theme.dayTextSize);
            paint.getTextBounds(dayStr, 0, dayStr.length(), bound);
            float x = -bound.left + (bitmap.getWidth() / 2) - ((bound.right - bound.left) / 2) + theme.dayMarginLeft; 
            float y = -bound.top + theme.dayMarginTop; 
            Log.d("LeIconCustomHelper_calendar", "day x is" + x + "  and y is" + y);
            canvas.drawText(dayStr, x, y, paint);
        }
        canvas.restore();
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Walks every start tag and fills a new CalendarTheme from known element names; unknown
     * elements are ignored and a repeated element overwrites the earlier value, except
     * BroadcastBinder texts, which are all appended to actionList.
     */
    public static CalendarTheme getManifest(InputStream xml) throws Exception {
        CalendarTheme calendarTheme = new CalendarTheme();
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解析器设置要解析的XML数据       
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("BroadcastBinder".equals(pullParser.getName())) {
                    // After nextText the parser sits on the matching end tag, whose getName is the
                    // same, so none of the later name checks match this element and next() moves
                    // past it.
                    String actionName = pullParser.nextText();
                    calendarTheme.actionList.add(actionName);
                }
                if ("week_margin_top".equals(pullParser.getName())) {
                    // Numbers go through Float.valueOf and colours through Color.parseColor; a
                    // malformed value throws out of this method, and getCalendarTheme turns that
                    // into a null theme.
                    float weekMarginTop = Float.valueOf(pullParser.nextText());
                    calendarTheme.setWeekMarginTop(weekMarginTop);
                }
                if ("week_margin_left".equals(pullParser.getName())) {
                    float weekMarginLeft = Float.valueOf(pullParser.nextText());
                    calendarTheme.setWeekMarginLeft(weekMarginLeft);
                }
                if ("week_font".equals(pullParser.getName())) {
                    String weekFont = pullParser.nextText();
                    calendarTheme.setWeekFontType(weekFont);
                }
                if ("week_text_size".equals(pullParser.getName())) {
                    float weekTextSize = Float.valueOf(pullParser.nextText());
                    calendarTheme.setWeekTextSize(weekTextSize);
                }
                if ("week_text_color".equals(pullParser.getName())) {
                    String weekTextColor = pullParser.nextText();
                    calendarTheme.setWeekTextColor(Color.parseColor(weekTextColor));
                }
                if ("day_margin_top".equals(pullParser.getName())) {
                    float dayMarginTop = Float.valueOf(pullParser.nextText());
                    calendarTheme.setDayMarginTop(dayMarginTop);
                }
                if ("day_margin_left".equals(pullParser.getName())) {
                    float dayMarginLeft = Float.valueOf(pullParser.nextText());
                    calendarTheme.setDayMarginLeft(dayMarginLeft);
                }
                if ("day_font".equals(pullParser.getName())) {
                    String dayFont = pullParser.nextText();
                    calendarTheme.setDayFontType(dayFont);
                }
                if ("day_text_size".equals(pullParser.getName())) {
                    float dayTextSize = Float.valueOf(pullParser.nextText());
                    calendarTheme.setDayTextSize(dayTextSize);
                }
                if ("day_text_color".equals(pullParser.getName())) {
                    String dayTextColor = pullParser.nextText();
                    calendarTheme.setDayTextColor(Color.parseColor(dayTextColor));
                }
                // Var and Image carry their data in attributes, not text; only the listed
                // attributes are read, and an empty or absent one leaves the field as it was.
                if ("Var".equals(pullParser.getName())) {               	
                	int attributeCount = pullParser.getAttributeCount();
                	if (attributeCount > 0) {
                		for(int i = 0; i < attributeCount; i++) {
                        	String valueName = pullParser.getAttributeValue(null, "name");
                        	String valueExpression = pullParser.getAttributeValue(null, "expression");
                        	if(!TextUtils.isEmpty(valueName))
                        		calendarTheme.type = valueName;
                        	if(!TextUtils.isEmpty(valueExpression))
                        		calendarTheme.typeValue = valueExpression;
                		}
                	}
                }
                // imageName and imageSrcIdAttri are what drawCalendarIcon2png uses to build the
                // per-day picture file name.
                if ("Image".equals(pullParser.getName())) {               	
                	int attributeCount = pullParser.getAttributeCount();
                	if (attributeCount > 0) {
                		for(int i = 0; i < attributeCount; i++) {
                        	String valueName = pullParser.getAttributeValue(null, "name");
                        	String valueSrc = pullParser.getAttributeValue(null, "src");
                        	String valueSrcid = pullParser.getAttributeValue(null, "srcid");
                        	if(!TextUtils.isEmpty(valueName))
                        		calendarTheme.imageName = valueName;
                        	if(!TextUtils.isEmpty(valueSrc))
                        		calendarTheme.imageSrcAttri = valueSrc;
                        	if(!TextUtils.isEmpty(valueSrcid))
                        		calendarTheme.imageSrcIdAttri = valueSrcid;
                		}
                	}
                }

                break;
            default:
                break;
            }
            // next() also yields TEXT and END_TAG events, which fall to the default case and are
            // skipped.
            event = pullParser.next();
        }

        // Only a KXmlParser is closed here; the caller still owns and closes the InputStream.
        if (pullParser instanceof KXmlParser){
        	((KXmlParser) pullParser).close();
        }

        return calendarTheme;
    }
    
    /**
     * Picks one PNG at random from the template folder and masks the icon with it through the
     * two-argument getMixingBitmap; returns null when the folder is missing or has no PNG.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Drawable getClipIconDrawable(Resources res , Drawable resDrawable,DisplayMetrics displayMetrics){
    	Drawable clipDrawable = null ;
    	String templateFilePath = getThemeTemplateFilePath(res);
    	File templateFile = new File(templateFilePath);
    	if (templateFile.exists() && templateFile.isDirectory()&& templateFile.length() > 0){
    		List<String> filePathList = new ArrayList<String>() ;
    		File[] files=templateFile.listFiles();   
    		// The "png" test looks at the whole absolute path, not only the file extension.
    		for(File file : files){
    			if(file.getAbsolutePath().contains("png"))
    				filePathList.add(file.getAbsolutePath());
    		}
    		int listSize = filePathList.size();
    		if(listSize > 0){
    			Random rand = new Random();
        		// The random pick means repeated calls can return icons masked by different
        		// templates.
        		int randNum = rand.nextInt(listSize);
        		String templateRandFilePath = filePathList.get(randNum) ;
        		if(templateRandFilePath!=null){
        	    	// If the drawable has no intrinsic size or the template fails to decode,
        	    	// getMixingBitmap receives null and returns null.
        	    	Bitmap resBitmap = drawableToBitmap(resDrawable);
    				Bitmap templateBitmap = BitmapFactory.decodeFile(templateRandFilePath);
    				Bitmap desBitmap = getMixingBitmap(templateBitmap,resBitmap);
                    clipDrawable = new BitmapDrawable(res,desBitmap);
        		}
    		}
    	}
    	return clipDrawable;
    }


    /**
     * Renders the drawable at its intrinsic size into a new bitmap; opaque drawables use RGB_565,
     * which has no alpha, others ARGB_8888. A drawable without a positive intrinsic size, such as
     * a colour drawable, gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {  
        if (drawable == null) {
        	return null;
        }

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // setBounds changes the caller's drawable, and the new bounds stay after return.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }  
	
	/**
	 * Crops the bitmap to the box of columns and rows whose pixel sums are non-zero, scanning
	 * inward from opposite edges in step, and reports the crop's left and top offsets through
	 * bitmapLocation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Bitmap getPixelAreaOfBitmap(Bitmap bitmap , int bitmapLocation[]){
    	long beginTime = SystemClock.uptimeMillis() ;
    	if (bitmap == null) {
            Log.e(TAG, " getPixelAreaOfBitmap bitmap is null ");
            return null ;
        }
		int width  = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	int density = bitmap.getDensity();
        int value = -1 ;

		Log.d(TAG, "getPixelAreaOfBitmap width = "+width+" height = "+height+" density = "+density);

        // get left && right
        int left = -1 , right = -1 ;
        // One buffer of height ints is refilled per column; stride 1 with a width of 1 reads a
        // single column.
        int[] pixels_column = new int[height] ;
        int halfOfWidth = width/2 ;
        // Each side scans only its outer half, so left and right stay below width/2; a fully
        // transparent bitmap finds neither, and both end as -1.
        for (int i = 0; i < halfOfWidth; i++) {
        	bitmap.getPixels(pixels_column, 0, 1, i, 0, 1, height);
        	value = intArrayToInt(pixels_column) ;
        	// A column counts as filled when the int sum of its ARGB values is non-zero. left is
        	// the number of empty columns before the first filled one, so when column 10 is the
        	// first one filled, left is 10 and the crop starts at column 10.
        	if (left == -1 && value != 0) {
        		left = i ;
        	}

        	bitmap.getPixels(pixels_column, 0, 1, width-1-i, 0, 1, height);
        	value = intArrayToInt(pixels_column) ;
        	if (right == -1 && value != 0) {
                // right counts empty columns from the right edge, not an x coordinate. Example:
                // width 144 with the last filled column at 133 gives right = 10.
                right = i ;
            }

            if (left != -1 && right != -1) {
        		Log.d(TAG, " left = "+left+" right = "+right);
        	    break ;
            }
        }

        // left is stored before clamping, so a bitmap with no filled column in its left half
        // leaves -1 here, which getMixingBitmap treats as a request to centre.
        bitmapLocation[0] = left ;
        // get top && bottom
        int top = -1 , bottom = -1 ;
        int[] pixels_row = new int[width] ;
        int halfOfheight = height/2 ;
        // Same inward scan over rows; top and bottom are counts of empty rows from each edge.
        for (int i = 0; i < halfOfheight; i++) {
        	bitmap.getPixels(pixels_row, 0, width, 0, i, width, 1);
        	value = intArrayToInt(pixels_row) ;
        	if (top == -1 && value != 0) {
        		top = i ;
        	}
        	
        	bitmap.getPixels(pixels_row, 0, width, 0, height-1-i, width, 1);
        	value = intArrayToInt(pixels_row) ;
        	if (bottom == -1 && value != 0) {
        		bottom = i ;
        	}
            if (top != -1 && bottom != -1) {
        		Log.d(TAG, " top = "+top+" bottom = "+bottom);
        	    break ;
            }
        }

        // A side with no filled line in its half clamps to 0, meaning no crop on that side.
        left   = left   < 0 ? 0 : left ;
        top    = top    < 0 ? 0 : top ;
        right  = right  < 0 ? 0 : right ;
        bottom = bottom < 0 ? 0 : bottom ;

        // top is stored after clamping, so bitmapLocation[1] is at least 0 when this method
        // returns.
        bitmapLocation[1] = top ;
		Log.d(TAG, " getPixelAreaOfBitmap use time = "+(SystemClock.uptimeMillis() - beginTime));


        // left and right are each below half the width, so these sizes stay positive.
        int bitmap_w = width - right - left;
        int bitmap_h = height - bottom - top;

        // Example: 144 by 144 with left 10, right 10, top 12 and bottom 12 gives a 124 by 120 crop
        // starting at (10, 12).
        int pixels[] = new int[bitmap_w * bitmap_h];
        bitmap.getPixels(pixels, 0, bitmap_w, left, top, bitmap_w, bitmap_h);
    	// The crop is a new ARGB_8888 bitmap; the input bitmap is not changed.
    	bitmap = Bitmap.createBitmap(pixels, 0, bitmap_w, bitmap_w, bitmap_h, Bitmap.Config.ARGB_8888);
    	long endTime = SystemClock.uptimeMillis() ;
		Log.d(TAG, " getPixelAreaOfBitmap use time = "+(endTime - beginTime));
		Log.d(TAG, "----");
    	return bitmap ;
    }

    /**
     * Adds all values with int wraparound; getPixelAreaOfBitmap uses the result only as a non-zero
     * test for whether a line has pixel data.
     */
    public static int intArrayToInt(int[] intArray) {
        int returnInt = 0 ;
        for (int temp : intArray) {
            returnInt += temp ;
        }
        return returnInt ;
    }


	/**
	 * Scales the icon so its longer side matches the template, centres it, then keeps it only
	 * where the template has alpha.
	 */
	public static Bitmap getMixingBitmap(Bitmap template , Bitmap icon){
		if(template==null || icon==null) return null ;
		long beginTime = SystemClock.uptimeMillis() ;
		int sourceWidth = template.getWidth();
	    int sourceHeight = template.getHeight();
	    int width = icon.getWidth();
	    int height = icon.getHeight();
	    
		Log.d(TAG, " getMixingBitmap sourceWidth = "+sourceWidth+" sourceHeight = "+sourceHeight+" width = "+width+" height = "+height);

	    // Example: a 100 by 50 icon on a 144 by 144 template gives ratio 2, so 144 by 72, drawn at
	    // offset (0, 36).
	    float ratio = (float)width/height ;
		if(width >= height){
			width = sourceWidth ;
			height = (int)(width/ratio) ;
		}else if(height > width){
			height = sourceHeight ;
			width = (int)(height*ratio) ;
		}
        
	    icon = zoomBitmap(icon,width,height);
		width = icon.getWidth();
	    height = icon.getHeight();
	    	
		Log.d(TAG, " getMixingBitmap sourceWidth = "+sourceWidth+" sourceHeight = "+sourceHeight+" width = "+width+" height = "+height);
	    	
	    // Offsets can be negative when the scaled icon is larger than the template on one axis;
	    // the canvas then clips the overflow.
	    int offsetX = (sourceWidth-width)/2 ;
	    int offsetY = (sourceHeight-height)/2 ;

	    Bitmap.Config config = Bitmap.Config.ARGB_8888;
	    Bitmap mixingBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, config);
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    Canvas canvas = new Canvas(mixingBitmap);
	    canvas.drawBitmap(icon, offsetX, offsetY, paint);
	    // DST_IN keeps what is already drawn and multiplies its alpha by the template's alpha, so
	    // areas where the template is transparent become transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	    canvas.drawBitmap(template, 0, 0, paint);
	    long endTime = SystemClock.uptimeMillis() ;
		Log.d(TAG, " getMixingBitmap use time = "+(endTime - beginTime));
	    return mixingBitmap ;
	    
    }
    /**
     * Layers the icon with up to three theme bitmaps: a mask, a baseplate drawn behind and a
     * highlight drawn on top. Returns null when the icon is null or when all three layers are
     * null.
     */
    public static Bitmap getMixingBitmap(Bitmap template , Bitmap icon,Bitmap baseplateLayerBp,Bitmap highlightLayerBp){
		if(icon==null ) return null ;
		if(template==null && baseplateLayerBp==null && highlightLayerBp==null ) return null ;
		// Without a mask, the canvas is a square whose side is the baseplate height, or the
		// highlight height when there is no baseplate; layers and icon are placed around its
		// centre.
		if(template==null) {
			int templateSize = 0 ;
			if(baseplateLayerBp!=null) templateSize = baseplateLayerBp.getHeight() ;
			if(templateSize==0 && highlightLayerBp!=null) templateSize = highlightLayerBp.getHeight() ;
			if(templateSize==0) return null ;
			int width = icon.getWidth();
		    int height = icon.getHeight();
		    // Only an icon larger than that side is shrunk, keeping its aspect. Example: 288 by
		    // 144 onto 192 gives ratio 1.5 and a 192 by 96 icon; smaller icons keep their size.
		    if(Math.max(width, height) > templateSize){
		    	float ratio = (float)Math.max(width, height)/templateSize ;
		    	width = (int)(width/ratio) ;
		    	height = (int)(height/ratio) ;
		    	icon = zoomBitmap(icon,width,height);
		    }
		    Bitmap.Config config = Bitmap.Config.ARGB_8888;
		    Bitmap mixingBitmap = Bitmap.createBitmap(templateSize, templateSize, config);
		    Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    Canvas canvas = new Canvas(mixingBitmap);
		    // Offsets are the absolute half-difference of sizes, so a layer the size of the canvas
		    // lands at 0 and a smaller one is centred.
		    if(baseplateLayerBp!=null) canvas.drawBitmap(baseplateLayerBp, Math.abs(templateSize/2f - baseplateLayerBp.getWidth()/2f), Math.abs(templateSize/2f - baseplateLayerBp.getHeight()/2f), paint);
		    // The drawing order sets the stacking: baseplate, then icon, then highlight.
		    canvas.drawBitmap(icon, Math.abs(templateSize/2f - width/2f), Math.abs(templateSize/2f - height/2f), paint);
		    if(highlightLayerBp!=null) canvas.drawBitmap(highlightLayerBp, Math.abs(templateSize/2f - highlightLayerBp.getWidth()/2f), Math.abs(templateSize/2f - highlightLayerBp.getHeight()/2f), paint);
		    return mixingBitmap ;
	    }
		
		
		// getPixelAreaOfBitmap trims the mask's transparent margins and reports where its visible
		// part starts in the full template.
		int[] bitmapLocation = {-1, -1};
		Bitmap realSizeTemplate = getPixelAreaOfBitmap(template,bitmapLocation) ;
		if(realSizeTemplate==null) return null;
		    
		int realTemlateHieght = realSizeTemplate.getHeight();
		int realTemplateWidth = realSizeTemplate.getWidth();
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// For a non-square visible mask, the icon is stretched to a square of the larger side and
		// drawn with SRC_IN over the centred mask, so only mask-covered pixels keep icon colour;
		// the result is cropped again and needs no later DST_IN pass.
		if(realTemlateHieght != realTemplateWidth){
		    int zoomSize = Math.max(realTemlateHieght, realTemplateWidth);
		    icon = zoomBitmap(icon,zoomSize,zoomSize);
		    Bitmap mixingBitmap = Bitmap.createBitmap(zoomSize, zoomSize, config);
		    Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    Canvas canvas = new Canvas(mixingBitmap);
		    canvas.drawBitmap(realSizeTemplate, zoomSize/2 - realTemplateWidth/2 , zoomSize/2 - realTemlateHieght/2, paint);
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(icon, 0, 0, paint);	
		    int[] templateLocation = {-1, -1};
		    icon = getPixelAreaOfBitmap(mixingBitmap,templateLocation) ;
		}else{
		    // For a square visible mask, the icon is scaled to that square here and masked later
		    // with DST_IN against the full template.
		    icon = zoomBitmap(icon,realTemplateWidth,realTemlateHieght);
		}

		int width  = icon.getWidth();
		int height = icon.getHeight();
		int sourceWidth = template.getWidth();
		int sourceHeight = template.getHeight();
		   
		// A -1 offset centres the icon on the full template. Example: template width 144 and icon
		// width 120 give x = 72 - 60 = 12.
		if(bitmapLocation[0]==-1 )bitmapLocation[0] = sourceWidth/2 - width/2 ;
		if(bitmapLocation[1]==-1 )bitmapLocation[1] = sourceHeight/2 - height/2 ;

		Bitmap mixingBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, config);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(mixingBitmap);
		// Placing the icon at the mask's visible-area offset lines it up with the opaque region of
		// the full template.
		canvas.drawBitmap(icon, bitmapLocation[0], bitmapLocation[1], paint);
		if(realTemlateHieght == realTemplateWidth) {
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		    canvas.drawBitmap(template, 0, 0, paint);	
		}
		// DST_OVER puts the baseplate behind what is already drawn, so it shows only where the
		// masked icon is transparent or translucent.
		if(baseplateLayerBp!=null){
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		    canvas.drawBitmap(baseplateLayerBp, 0, 0, paint);
		}
		// A null paint draws the highlight with normal source-over blending on top of everything.
		if(highlightLayerBp!=null)canvas.drawBitmap(highlightLayerBp, 0, 0, null);
		return mixingBitmap ;
	    
   }

	/**
	 * Scales to exactly width by height with bilinear filtering; the aspect ratio is kept only
	 * when the caller passes matching sizes.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * True when anything exists at the path, file or directory; the calendar flow uses this to
     * choose the theme icon over the built-in background.
     */
    public static boolean isReDrawCalendarIcon(String filename) {
        File iconFile = new File(filename);
        if (iconFile != null && iconFile.exists()) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static Drawable getPackageIconFromTheme(String packageName, Resources res, int folderType) {
    	 if (packageName.equals(CALENDAR_PACKAGE_NAME)
    	     || packageName.equals(CALENDAR_PROVIDER_PACKAGE_NAME)
             || packageName.equals(CALENDAR_JOURNEYOS_PACKAGE_NAME)
             || packageName.equals(CALENDAR_YULONG_PACKAGE_NAME)) {
    		 Bitmap bitmapCalendar = getDrawIcon(res, folderType);
             if (bitmapCalendar == null) {
            	 return null ;
             }
             return new BitmapDrawable(res, bitmapCalendar);
         }
    	 
    	 if (packageName.equals(WEATHER_PACKAGE_NAME)) {
    		// The weather icon comes from ZsWeatherUtils using the current application; no theme
    		// file is checked first.
    		Weather weather = ZsWeatherUtils.getWeatherFromURI(ActivityThread.currentApplication());
 			return ZsWeatherUtils.createZsDynamicWeatherIcon(res, weather);
 		}
         
		 String filePath;

		 if (haveReDrawIconInThemeFile(res, packageName, folderType)) {
		    filePath = getThemeIconFilePath(res, packageName, folderType);
		    // For the backup package, the customization property picks the BACKUP_FOR_MOBILE icon
		    // when it has one specific value and that file exists; the default and other values
		    // keep the plain file.
		    if (packageName.equals(BACKUP_PACKAGE_NAME)) {
		        String version = SystemProperties.get("ro.cust.customization", "GL000000"); 
		        Log.d(TAG, "backup app-0> version = " + version + ", packageName = " + packageName);
                if (!"GL000000".equals(version)) {
                    if ("CN010200".equals(version)) {
                        if (haveReDrawIconInThemeFile(res, packageName + BACKUP_FOR_MOBILE, folderType)) {
                            filePath = getThemeIconFilePath(res, packageName + BACKUP_FOR_MOBILE, folderType);
                        }
                        Log.d(TAG, "backup app-1-> version = " + version + ", filePath = " + filePath);
                    } else if ("CN030300".equals(version)) {
                    }
                }
    		}
		    InputStream is = null;
	        // A file removed between the existence check and opening lands in the catch and gives
	        // null.
	        try {
	            is = new FileInputStream(new File(filePath));
	        } catch (FileNotFoundException e) {
	            is = null;
	            Log.w(TAG, "getPackageIconFile failed : " + filePath, e);
	            return null;
	        }
	        
	        try {
	            Drawable iconDrawabale = new BitmapDrawable(res, BitmapFactory.decodeStream(is));
	            Log.d(TAG, "getPackageIconFromTheme = " + packageName+"-> filePath = "+filePath+",iconDrawabale = "+iconDrawabale);
	            return iconDrawabale;
	        } catch (Exception e) {
	            Log.w(TAG, "getPackageIconDrawable failed: " + e.getMessage());
	        } finally {
	            try {
	                if (is != null) {
	                    is.close();
	                }
	            } catch (IOException e) {
	                Log.w(TAG, "e: " + e.getMessage());
	            }
	        }
		 }

        // Reached when no theme icon file exists or decoding threw.
        return null;
    }






	/**
	 * Returns the input drawable unchanged when a template layer is oversized or mixing gives
	 * null, so a non-null input never yields null here.
	 */
	public static Drawable getClipDrawable(Drawable needClipDrawable,Resources res) {
		if (needClipDrawable == null) {
			Log.w(TAG, "no iconDrawable to clip when get letvThemeIcon ");
			return null;
		}
		Bitmap tempBitmap = drawableToBitmap(needClipDrawable);
		Bitmap desBitmap = null ;
		// The three layers are separate random picks from the template folder: names containing
		// "template" give the mask, "base" the baseplate and "effect" the highlight.
		Bitmap templateBitmap = getTemplateBitmap(res, TEMPLATE);
		if (templateBitmap != null) {
			// Any layer whose longer side is above 192 stops clipping; a missing layer passes this
			// check.
			boolean verify = verifyTemplateSize(templateBitmap.getWidth(), templateBitmap.getHeight());
			if (!verify) 
			    return needClipDrawable;
		}
		Bitmap basePlateLayerBitmap = getTemplateBitmap(res, TEMPLATE_BASE);
		if (basePlateLayerBitmap != null) {
			boolean verify = verifyTemplateSize(basePlateLayerBitmap.getWidth(), basePlateLayerBitmap.getHeight());
			if (!verify) 
			    return needClipDrawable;
		}
		Bitmap effectLayerBitmap = getTemplateBitmap(res, TEMPLATE_EFFECT);
		if (effectLayerBitmap != null) {
			boolean verify = verifyTemplateSize(effectLayerBitmap.getWidth(), effectLayerBitmap.getHeight());
			if (!verify) 
			    return needClipDrawable;
		}
	    
		// With all three layers missing, or no bitmap from the drawable, getMixingBitmap returns
		// null and the original drawable is returned.
		desBitmap = getMixingBitmap(templateBitmap,tempBitmap, basePlateLayerBitmap,effectLayerBitmap);
		if (desBitmap == null) 
		    return needClipDrawable;
	   	return new BitmapDrawable(res, desBitmap);
	}


    /**
     * Builds the same path as getThemeIconFilePath and reports only whether it exists; the file
     * may still be empty or not an image.
     */
    private static boolean haveReDrawIconInThemeFile(Resources res, String packageName, int folderType) {
        //res packages icons path
        String iconFilePath = getThemeIconFilePath(res, packageName, folderType);

        File iconFile = new File(iconFilePath);
        Log.d(TAG, "haveReDrawIconInThemeFile iconFilePath : "+iconFilePath + ",iconFile.exists() : " + iconFile.exists());

        return iconFile.exists();
    }

    /**
     * An unknown folderType leaves folderName empty, which puts two separators in a row before the
     * file name.
     */
    public static String getThemeIconFilePath(Resources res, String packageName, int folderType) {
        String currentResPath = getCurrentThemeResFilePath(ZsThemeUtils.CURRENT_THEME_RES_ICONS_TYPE, res.getDisplayMetrics());
        String folderName = "";

        switch (folderType) {
        case ZsThemeUtils.THEME_RES_FOLDER_3RD_PARTY_APP_TYPE: {
            folderName = "3rd_party_app_icons";
            break;
        }
        case ZsThemeUtils.THEME_RES_FOLDER_COMMON_ICONS_TYPE: {
            folderName = "common_icons";
            break;
        }
        case ZsThemeUtils.THEME_RES_FOLDER_BUILT_IN_APP_TYPE: {
            folderName = "built_in_app_icons";
            break;
        }
        }

        return currentResPath + File.separator + folderName
                + File.separator + packageName + ".png";
    }

    /**
     * True only for an existing directory with at least one entry; list() gives null when the path
     * is not a readable directory, so that is checked before its length.
     */
    public static boolean haveThemeTemplateFile(Resources res) {
        File templateFile = new File(getThemeTemplateFilePath(res));
    	if (templateFile.exists() && templateFile.isDirectory() && (templateFile.list() != null) 
    			&& (templateFile.list().length > 0)){
    		    return true;
    	}
        return false;
    }
    
    private static String getThemeTemplateFilePath(Resources res) {
    	 return  getCurrentThemeResFilePath(ZsThemeUtils.CURRENT_THEME_RES_TEMPLATE_TYPE, res.getDisplayMetrics());
    }

    /**
     * Picks one matching PNG at random, so with several files for one layer the result can change
     * between calls; returns null for a missing folder, no match or a failed decode.
     */
    private static Bitmap getTemplateBitmap(Resources res, String templateName) {
    	String tempFilePath = getThemeTemplateFilePath(res);
    	File templateFile = new File(tempFilePath);
    	if (templateFile.exists() && templateFile.isDirectory() && (templateFile.list() != null) 
    			&& (templateFile.list().length > 0)){
    		List<String> filePathList = new ArrayList<String>() ;
    		File[] files = templateFile.listFiles();   
    		for(File file : files){
    			// Matching is by substring of the file name, and "png" is searched for in the
    			// whole path.
    			if (file.exists() && !TextUtils.isEmpty(file.getName()) && file.getName().contains(templateName) && file.getAbsolutePath().contains("png"))
    				filePathList.add(file.getAbsolutePath());
    		}
    		int listSize = filePathList.size();
    		if(listSize > 0){
    			Random rand = new Random();
        		int randNum = rand.nextInt(listSize);
        		String RandFilePath = filePathList.get(randNum) ;
        		return BitmapFactory.decodeFile(RandFilePath);
    		}
    		
    	}
    	return null;
    }



    
    /**
     * Chooses the theme root, the data directory when it exists and otherwise the system media
     * directory, then the subfolder for type. The plain folder is preferred, else a 1080p folder
     * chosen by ZsThemeUtils.getTheme. An unknown type, or wallpaper with no matching folder,
     * returns an empty string.
     */
    public static String getCurrentThemeResFilePath(int type, DisplayMetrics displayMetrics) {

        String resRoot = "";
        String resPath = "";
        String tempPath = "";
        File dataThemeFile = new File("/data/zsTheme/");
        if (dataThemeFile.exists()) {
            resRoot = "/data/zsTheme/";
        } else {
            resRoot = "/system/media/zenvevo-theme/"; 
        }

        switch (type) {
        case ZsThemeUtils.CURRENT_THEME_RES_ICONS_TYPE: // icon res file
            tempPath = resRoot + "icons";
            File iconFilePathCommon = new File(tempPath);
            if (iconFilePathCommon.exists()) {
                resPath = tempPath;
            } else {
                if (ZsThemeUtils.getTheme() == ZsThemeUtils.THEME_1) {
                    resPath = resRoot + "icons_1080p_1";                
                } else {
                    resPath = resRoot + "icons_1080p";
                }
            }
            break;
        case ZsThemeUtils.CURRENT_THEME_RES_WALLPAPER_TYPE: // wallpaper
            // Wallpaper tries the resolution-specific subfolder first and falls back to the plain
            // wallpaper folder; this is the only case that reads the display metrics.
            if (ZsThemeUtils.is2KScreen(displayMetrics)) {
                tempPath = resRoot + "wallpaper" + File.separator + "2k";
                File wallpaperFile2k = new File(tempPath);
                if (wallpaperFile2k.exists()) {
                    resPath = tempPath; 
                }
            } else {
                tempPath = resRoot + "wallpaper" + File.separator + "1080p";
                File wallpaperFile1080p = new File(tempPath);
                if (wallpaperFile1080p.exists()) {
                    resPath = tempPath; 
                }
            }

            if (TextUtils.isEmpty(resPath)) {
                File wallpaperFileComm = new File(resRoot + "wallpaper");
                if (wallpaperFileComm.exists()) {
                    resPath = resRoot + "wallpaper";
                }
            }
            break;
        case ZsThemeUtils.CURRENT_THEME_RES_TEMPLATE_TYPE: // icon template
            tempPath = resRoot + "icons" + File.separator + "template";
            File templateFilePathCommon = new File(tempPath);
            if (templateFilePathCommon.exists()) {
                resPath = tempPath;
            } else {
                if (ZsThemeUtils.getTheme() == ZsThemeUtils.THEME_1) {
                    resPath = resRoot + "icons_1080p_1" + File.separator + "template";                
                } else {
                    resPath = resRoot + "icons_1080p" + File.separator + "template";
                }
            }
            break;            
        // The calendar type puts the calendar package folder directly under the icons folder,
        // whereas getCalendarIconFilePath goes through built_in_app_icons.
        case ZsThemeUtils.CURRENT_THEME_RES_CALENDAR_TYPE: // Calendar
            tempPath = resRoot + "icons" + File.separator + "com.zenvevo.calendar" ;
            File calendarFilePathCommon = new File(tempPath);
            if (calendarFilePathCommon.exists()) {
                resPath = tempPath;
            } else {
                if (ZsThemeUtils.getTheme() == ZsThemeUtils.THEME_1) {
                    resPath = resRoot + "icons_1080p_1" + File.separator + "com.zenvevo.calendar";                
                } else {
                    resPath = resRoot + "icons_1080p" + File.separator + "com.zenvevo.calendar";
                }
            }
            break;
        }
        return resPath;
    }




    /**
     * When imageSrcIdAttri equals the fixed pattern string, the picture name is
     * <imageName>_<day>.png, e.g. day_7.png for name day on the 7th; otherwise the name stays
     * empty.
     */
    private static Bitmap drawCalendarIcon2png(CalendarTheme calendarTheme, String iconPath) {

        Calendar calendar = Calendar.getInstance();
        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        Log.v(TAG, "dayStr is " + dayStr);
        String daySrcId = calendarTheme.imageSrcIdAttri;
        String daySrc = calendarTheme.imageName;
        String currentDayPictureName = "";

        if (!TextUtils.isEmpty(daySrcId) && daySrcId.equals("#day%31")) {
            currentDayPictureName = daySrc + "_" + dayStr + ".png";
        }
        File currentCalendarFile = new File(iconPath);
        // The folder must exist and hold at least one entry before the day file is probed.
        if (currentCalendarFile.exists()
                && currentCalendarFile.isDirectory()
                && currentCalendarFile.list().length > 0) {
            String currentDayFilePath = iconPath + File.separator + currentDayPictureName;
            Log.d(TAG, "currentDayFilePath = " + currentDayFilePath);
            File currentDayFile = new File(currentDayFilePath);
            if (currentDayFile.exists()) {
                FileInputStream iStream = null;
                try {
                    iStream = new FileInputStream(currentDayFilePath);
                    Bitmap iconBitmap = BitmapFactory.decodeStream(iStream);
                    if (iconBitmap != null) {
                        return iconBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v(TAG, "get currentThemeCalendarDay picture failed message is " + e.getMessage());
                } finally {
                    if (iStream != null) {
                        try {
                            iStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses manifest.xml from the calendar icon folder; a missing file or any parse or number
     * error gives null, which makes createZsDynamicCalendarIcon use its resource defaults.
     */
    private static CalendarTheme getCalendarTheme() {
        String manifestFileName = getCalendarIconFilePath("manifest.xml");
        File manifestFile = new File(manifestFileName);
        if (manifestFile.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(manifestFile);
                // parse manifest.xml
                CalendarTheme theme = getManifest(is);
                if (theme != null) {
               		Log.d(TAG, "getCalendarTheme not null");
                    return theme;
                } else {
            		Log.d(TAG, "getCalendarTheme --> null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }




    /**
     * Accepts a longer side of up to 192 pixels inclusive: 192 by 150 passes, 193 by 100 fails.
     */
    private static boolean verifyTemplateSize(int width, int height) {

        int maxSize = Math.max(width, height);
        if (maxSize > TEMPLATE_WIDTH_2K) {
            return false;
        } else {
            return true;
        }
    }



    /**
     * Loads <iconName>.png from the common_icons folder; returns null when that file does not
     * exist.
     */
    public static Drawable getDrawableFromCommonFilePath(Resources res, String iconName) {        
        Drawable iconDrawabale = null; 	
        if (haveReDrawIconInThemeFile(res, iconName, ZsThemeUtils.THEME_RES_FOLDER_COMMON_ICONS_TYPE)) {
            String filePath = getThemeIconFilePath(res, iconName, ZsThemeUtils.THEME_RES_FOLDER_COMMON_ICONS_TYPE);
            InputStream is = null;
            try {
                is = new FileInputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                is = null;
                Log.w(TAG, "getDrawableFromCommonFilePath failed : " + filePath, e);
            }
            
            try {
                iconDrawabale = new BitmapDrawable(res, BitmapFactory.decodeStream(is));
               Log.d(TAG, "getDrawableFromCommonFilePath ----> filePath = "+filePath+",iconName = "+iconName);
               return iconDrawabale;
            } catch (Exception e) {
                Log.w(TAG, "getDrawableFromCommonFilePath failed: " + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return iconDrawabale;
    }


    
    /**
     * Builds the weather package's icon path under built_in_app_icons in the 1080p folder for the
     * current theme; unlike getCurrentThemeResFilePath it never tries the plain icons folder, and
     * it returns an empty string when the file is missing.
     */
    public static String getWeatherIconResFilePath(String iconName) {

        String resRoot = "";
        String resPath = "";


        String folderName = "built_in_app_icons";

        File dataThemeFile = new File("/data/zsTheme/");
        if (dataThemeFile.exists()) {
            resRoot = "/data/zsTheme/";
        } else {
            resRoot = "/system/media/zenvevo-theme/"; 
        }
            
        if (ZsThemeUtils.getTheme() == ZsThemeUtils.THEME_1) {
            resPath = resRoot + "icons_1080p_1" + File.separator + folderName + File.separator + WEATHER_PACKAGE_NAME + File.separator + iconName;
        } else {
            resPath = resRoot + "icons_1080p" + File.separator + folderName + File.separator + WEATHER_PACKAGE_NAME + File.separator + iconName;
        }
        File file = new File(resPath);
        if(file.exists())
        	return resPath;
        else
        	return "";
    }    




    
    /**
     * Same folder choice as getWeatherIconResFilePath but for the calendar package, and the path
     * is returned without an existence check; getDrawIcon and getCalendarTheme check existence
     * themselves.
     */
    public static String getCalendarIconFilePath(String filename) {
        String resRoot = "";
        String resPath = "";

        String folderName = "built_in_app_icons";
        File dataThemeFile = new File("/data/zsTheme/");
        if (dataThemeFile.exists()) {
            resRoot = "/data/zsTheme/";
        } else {
            resRoot = "/system/media/zenvevo-theme/"; 
        }
            
        if (ZsThemeUtils.getTheme() == ZsThemeUtils.THEME_1) {
            resPath = resRoot + "icons_1080p_1" + File.separator + folderName + File.separator + CALENDAR_JOURNEYOS_PACKAGE_NAME + File.separator + filename;
        } else {
            resPath = resRoot + "icons_1080p" + File.separator + folderName + File.separator + CALENDAR_JOURNEYOS_PACKAGE_NAME + File.separator + filename;
        }
        Log.v(TAG, "getCalendarIconFilePath is " + resPath);
                
        return resPath;
    }

}
