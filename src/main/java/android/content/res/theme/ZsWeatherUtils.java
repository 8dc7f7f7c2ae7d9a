/*
 * Builds a weather launcher icon by drawing the current temperature over a background bitmap.
 * Weather data comes from a JSON string or from a content provider that is queried on a worker
 * thread. createZsDynamicWeatherIcon takes the background from the Weather's icon file path when
 * one is set, and from its resource id otherwise. A manifest.xml, parsed into a WeatherTheme, can
 * override the text size. getWeatherFromURI keeps its result in a static field that all callers
 * share, and a lock object carries the wait/notify handoff.
 */
package android.content.res.theme;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.pelrivex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import com.android.org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class ZsWeatherUtils {

    private static final String TAG = "ZsWeatherUtils";

    private static final String WEATHER_URI = "content://com.icoolme.zmweather.ExternalProvider/actual_weather";

    /**
     * Parses a JSON object with the keys city, weaCode and curTemp. optString turns any missing
     * key into an empty string, so only malformed JSON returns null. For example, {"weaCode":"1"}
     * gives Weather("1", "", "").
     */
    public static Weather getWeatherFromJson(String Json) {
        try {
            JSONObject jsonObj = new JSONObject(Json);
            String cityName = jsonObj.optString("city", "");
            String weaCode = jsonObj.optString("weaCode", ""); // 天气编号
            String curTemp = jsonObj.optString("curTemp", ""); //当前温度

            Weather weather = new Weather(weaCode, curTemp, cityName);

            Log.d(TAG, "getWeatherFromJson -> cityName = " + cityName + ",weaCode = " + weaCode
                    + ",curTemp = " + curTemp);

            return weather;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Monitor for the handoff from the query thread to the waiting caller in getWeatherFromURI.
     */
    private static Object mLock = new Object();

    /**
     * Last result of getWeatherFromURI. It is not cleared before a new query, so a null or empty
     * cursor leaves the previous value to be returned again.
     */
    private static Weather weather = null;

    /**
     * Font family name passed to Typeface.create for the temperature text.
     */
    public static final String ZS_DIN_REGULAR = "zs-din-light";

    /**
     * Returns null when the context or its resolver is null. Otherwise it returns whatever the
     * shared weather field holds when the wait ends.
     */
    public static Weather getWeatherFromURI(final Context context) {

        final Uri uri = Uri.parse(WEATHER_URI);
        if (context == null) {
            Log.d(TAG, "getWeatherFromURI context == null");
            return null;
        }

        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.d(TAG, "getWeatherFromURI resolver == null");
            return null;
        }

        // The query runs on its own thread while the caller waits at most 500 ms for it. Results
        // pass back only through the static weather field, so every call shares it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, new String[]{
                            "weaCode", "curTemp", "city"
                    }, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String weaCode = cursor.getString(cursor.getColumnIndex("weaCode"));
                        String curTemp = cursor.getString(cursor.getColumnIndex("curTemp"));
                        String city = cursor.getString(cursor.getColumnIndex("city"));

                        Log.d(TAG, "getWeatherFromURI-->Code:" + weaCode + ",curTemp:" + curTemp + ",city:" + city);
                        // A row with both code and temperature empty resets the shared result to
                        // null. A row with only one of them still builds a Weather.
                        if (TextUtils.isEmpty(weaCode) && TextUtils.isEmpty(curTemp)) {
                            weather = null;
                        } else {
                            weather = new Weather(weaCode, curTemp, city);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "getWeatherFromURI failed" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    // Notifying inside finally wakes the caller early on success, failure or an
                    // empty cursor. Without it the caller would always sit out the full 500 ms.
                    synchronized (mLock) {
                        mLock.notify();
                    }
                }

            }
        }).start();

        try {
            synchronized (mLock) {
                // If the worker has not finished within 500 ms, the caller returns the value from
                // an earlier call. The worker can still overwrite the field afterwards.
                mLock.wait(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return weather;
    }

    /**
     * Pixels added to a third of the icon size to place the temperature baseline. The field is
     * public and non-final, so other code can change it.
     */
    public static int DEFAULT_SHADOW_RADIUS = 14;

    /**
     * A null weather is replaced with code "0" and temperature "default". Any temperature
     * containing "default" returns the plain background with no text. Otherwise it draws the
     * number centred horizontally, then a degree sign at degrees_size just after it.
     */
    public static Drawable createZsDynamicWeatherIcon(Resources res, Weather weather) {
        if (weather == null) {
            weather = new Weather("0", "default", "");
            Log.d(TAG, "createZsDynamicWeatherIcon-->weather = null");
        }
        Log.d(TAG, "creat weather : current temp = " + weather.mCurTemp + ",iconFilePath = " + weather.mIconFilePath);
        Bitmap weatherBgBitmap = null;
        if (weather.mIconFilePath.equals("") || weather.mIconFilePath.length() == 0) {
            Log.d(TAG, "createZsDynamicWeatherIcon - use : weather.mResId");
            // The mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            weatherBgBitmap = BitmapFactory.decodeResource(res, weather.mResId).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            try {
                BitmapDrawable weatherBgDrawable = getWeatherDrawable(res, weather.mIconFilePath);
                weatherBgBitmap = weatherBgDrawable.getBitmap();
                weatherBgBitmap = weatherBgBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Log.d(TAG, "createZsDynamicWeatherIcon -use : weather.mIconFilePath");
            } catch (Exception e) {
                Log.w(TAG, "getWeatherDrawable failed: " + e.getMessage());
                // Any exception while loading or copying the file bitmap falls back to the
                // resource background.
                weatherBgBitmap = BitmapFactory.decodeResource(res, weather.mResId).copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        if (weather.mCurTemp.contains("default")) {
            return new BitmapDrawable(res, weatherBgBitmap);
        }

        Canvas mIconCanvas = new Canvas(weatherBgBitmap);
        int mIconSize = (int) res.getDimension(R.dimen.zs_app_icon_size);
        int textColor = res.getColor(R.color.weather_text_color, null);
        float textSize = res.getDimension(R.dimen.weather_text_size);
        float degrees_size = res.getDimension(R.dimen.weather_degrees_size);
        WeatherTheme weatherTheme = getWeatherTheme();
        // A non-zero theme text size replaces both the number and degree sizes, so the degree sign
        // is then drawn at the same size as the digits.
        if (null != weatherTheme && weatherTheme.getTextSize() != 0) {
            textSize = weatherTheme.getTextSize();
            degrees_size = weatherTheme.getTextSize();
        }
        Log.d(TAG, "creat weather :->2" + " textSize = " + textSize + ",degrees_size = " + degrees_size + ", mIconSize = " + mIconSize);
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        tempPaint.setColor(textColor);
        tempPaint.setTextSize(textSize);
        Typeface tf = Typeface.create(ZS_DIN_REGULAR, Typeface.NORMAL);
        tempPaint.setTypeface(tf);

        mIconCanvas.save(Canvas.ALL_SAVE_FLAG);
        String textTemp = weather.mCurTemp;
        // Degree signs in the source temperature are stripped, so a single one can be drawn
        // separately at its own size.
        textTemp = textTemp.replace("°", "");
        Rect bound = new Rect();
        tempPaint.getTextBounds(textTemp, 0, textTemp.length(), bound);
        int textwidth = (int) tempPaint.measureText(textTemp);
        // Centres the text's ink bounds, with -bound.left cancelling the glyph's side bearing. For
        // example, a width of 144 with bound left 2 and right 62 gives x = -2 + 72 - 30 = 40.
        float x = -bound.left + weatherBgBitmap.getWidth() / 2 - (bound.right - bound.left) / 2;
        // Uses integer division. An icon size of 150 gives a baseline of y = 50 + 14 = 64.
        float y = mIconSize / 3 + DEFAULT_SHADOW_RADIUS;
        mIconCanvas.drawText(textTemp, x, y, tempPaint);
        Log.d(TAG, "creat weather :->3" + " textTemp = " + textTemp + ",x = " + x + ", y = " + y);
        int text_top = (int) tempPaint.getFontMetrics().ascent;
        tempPaint.setTextSize(degrees_size);
        int degrees_top = (int) tempPaint.getFontMetrics().ascent;
        Log.d(TAG, "creat weather :->4" + " °" + ",text_top = " + text_top + ", degrees_top = " + degrees_top);
        // Ascents are negative, so y + text_top - degrees_top lifts a smaller degree sign until
        // its top lines up with the digits. For example, ascents of -40 and -20 place it 20 px
        // higher, 2 px to the right of the measured number.
        mIconCanvas.drawText("°", x + textwidth + 2, y + text_top - degrees_top, tempPaint);
        Log.d(TAG, "creat weather :->5" + " °" + ",x+textwidth+2 = " + (x + textwidth + 2) + ", (y+text_top-degrees_top) = " + (y + text_top - degrees_top));
        mIconCanvas.restore();
        // Detaches the bitmap from the canvas before the bitmap is wrapped and returned.
        mIconCanvas.setBitmap(null);

        return new BitmapDrawable(res, weatherBgBitmap);
    }

    /**
     * Opens the file, decodes it into a BitmapDrawable and closes the stream in finally.
     * Exceptions while decoding are logged rather than thrown and leave the result null.
     */
    private static BitmapDrawable getWeatherDrawable(Resources res, String filepath) {
        BitmapDrawable iconDrawabale = null;
        InputStream is = null;
        try {
            is = new FileInputStream(new File(filepath));
        } catch (FileNotFoundException e) {
            is = null;
            Log.w(TAG, "getWeatherDrawable failed : " + filepath, e);
        }
        try {
            iconDrawabale = new BitmapDrawable(res, BitmapFactory.decodeStream(is));
            Log.d(TAG, "getWeatherDrawable -> filePath = " + filepath + ",iconDrawabale ->" + iconDrawabale);
        } catch (Exception e) {
            Log.w(TAG, "getWeatherDrawable failed: " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return iconDrawabale;
    }

    /**
     * Finds manifest.xml through ZsIconCustomHelper and parses it. A missing file or any parse
     * error yields null, so the icon keeps the resource dimensions.
     */
    private static WeatherTheme getWeatherTheme() {
        String manifestFileName = ZsIconCustomHelper.getWeatherIconResFilePath("manifest.xml");
        File manifestFile = new File(manifestFileName);
        if (manifestFile.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(manifestFile);
                WeatherTheme theme = getManifest(is);
                if (theme != null) {
                    Log.d(TAG, "getWeatherTheme not null");
                    return theme;
                }
                Log.d(TAG, "getWeatherTheme --> null");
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
     * Reads margin_top, margin_left and text_size as floats, and text_color through
     * Color.parseColor, from matching start tags at any depth. A repeated tag overwrites the
     * earlier value, and unknown tags are ignored. A non-numeric value or bad colour propagates to
     * the caller.
     */
    public static WeatherTheme getManifest(InputStream xml) throws Exception {
        WeatherTheme weatherTheme = new WeatherTheme();
        final XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8");
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("margin_top".equals(pullParser.getName())) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() call below moves past that element.
                        float dayMarginTop = Float.valueOf(pullParser.nextText());
                        Log.d(TAG, "dayMarginTop = " + dayMarginTop);
                        weatherTheme.setMarginTop(dayMarginTop);
                    }
                    if ("margin_left".equals(pullParser.getName())) {
                        float dayMarginLeft = Float.valueOf(pullParser.nextText());
                        Log.d(TAG, "dayMarginLeft = " + dayMarginLeft);
                        weatherTheme.setMarginLeft(dayMarginLeft);
                    }
                    if ("text_size".equals(pullParser.getName())) {
                        float dayTextSize = Float.valueOf(pullParser.nextText());
                        Log.d(TAG, "dayTextSize = " + dayTextSize);
                        weatherTheme.setTextSize(dayTextSize);
                    }
                    if ("text_color".equals(pullParser.getName())) {
                        String dayTextColor = pullParser.nextText();
                        if (!TextUtils.isEmpty(dayTextColor)) {
                            Log.d(TAG, "dayTextColor = " + dayTextColor);
                            weatherTheme.setTextColor(Color.parseColor(dayTextColor));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            event = pullParser.next();
        }
        // Only the KXmlParser implementation is closed here. getWeatherTheme closes the input
        // stream in its finally block.
        if (pullParser instanceof KXmlParser) {
            ((KXmlParser) pullParser).close();
        }
        return weatherTheme;
    }

}
