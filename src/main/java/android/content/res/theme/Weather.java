/*
 * Holds one weather report: its temperature text, its city, and the icon picked for its numeric
 * weather code, both as a bundled drawable id and as a path in the theme's weather icon folder.
 * The three-string constructor cleans up the code and then calls setWeaCode, which maps it onto
 * one of seven icon groups. The no-argument constructor keeps the sunny defaults.
 */
package android.content.res.theme;

import android.content.res.Resources;
import android.text.TextUtils;

import com.pelrivex.R;

public class Weather {
    /**
     * These defaults match code 0, so a Weather built without arguments has the sunny drawable,
     * but mIconFilePath stays empty because setWeaCode never runs.
     */
    public int mWeaCode = 0; // w_sunny
    public int mResId = R.drawable.w_sunny;
    public String mIconFilePath = "";

    String mCurTemp = "15°";
    String mCity = "shanghai";

    public Resources mResources;

    public Weather() {}

    public Weather(String weaCode, String curTemp, String city) {
        // The degree sign is added here, so callers pass the bare number: "21" becomes "21°".
        mCurTemp = curTemp + "°";
        mCity = city;

        // A null or empty code keeps the default 0, which gives the sunny icon.
        if (!TextUtils.isEmpty(weaCode)) {
            // Codes such as "3/4" or "22/23" only use their first part
            if (weaCode.contains("/") && weaCode.length() > 0) {
                // Only the text before the first slash is kept, so "22/23" becomes "22".
                weaCode = weaCode.substring(0, weaCode.indexOf('/'));
            }

            // Non-numeric text makes Integer.valueOf throw NumberFormatException, which ends the
            // constructor.
            mWeaCode = Integer.valueOf(weaCode);
        }

        // Runs even when no code was given, so every object this constructor builds gets a
        // filled-in mIconFilePath.
        setWeaCode(mWeaCode);
    }

    /**
     * Sets mResId and mIconFilePath together, so the bundled drawable and the themed file name the
     * same icon; mWeaCode itself is left unchanged. Codes with no case, such as 3 or anything
     * above 32, fall to the default sunny icon.
     */
    public void setWeaCode(int weaCode) {
        switch (weaCode) {
            case 0: // 晴
                mResId = R.drawable.w_sunny;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_sunny.png");
                break;

            case 1: // 晴(夜)
                mResId = R.drawable.w_sunny;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_sunny.png");
                break;

            case 2: // 阴、云
                mResId = R.drawable.w_overcast;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_overcast.png");
                break;

            case 4: // 雷阵雨、雷电、雷阵雨伴有冰雹，
            case 5: // 雷阵雨、雷电、雷阵雨伴有冰雹，
                mResId = R.drawable.w_thunderstorm;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_thunderstorm.png");
                break;

            case 6: // 雨夹雪
            case 19: // 冻雨
            case 13: // 小到中雪
            case 14: // 中到大雪
            case 15: // 大到暴雪
            case 16: // 暴雪到大暴雪
            case 17: // 大暴雪到特大暴雪
            case 26: //小雪-中雪
            case 27: //中雪-大雪
            case 28: //大雪-暴雪
                mResId = R.drawable.w_snow;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_snow.png");
                break;

            case 7: // 阵雨
            case 8: // 强阵雨
            case  9: //雷阵雨
            case  10: //强雷阵雨
            case  11: //雷阵雨伴有冰
            case  12: //强雷阵雨伴有冰
            case 21: // 小到中雨
            case 22: // 中到大雨
            case 23: // 大到暴雨
            case 24: // 暴雨到大暴雨
            case 25: // 大暴雨到特大暴雨
                mResId = R.drawable.w_rain;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_rain.png");
                break;

            case 18: // 雾
                mResId = R.drawable.w_fog;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_fog.png");
                break;

            case 20: // 沙尘暴
            case 29: //浮沉
            case 30: //扬沙
            case 31: //强沙尘暴
                mResId = R.drawable.w_sandstorm;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_sandstorm.png");
                break;

            case 32: // 雾霾
                mResId = R.drawable.w_haze;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_haze.png");
                break;

            default:
                mResId = R.drawable.w_sunny;
            	mIconFilePath = ZsIconCustomHelper.getWeatherIconResFilePath("w_sunny.png");
                break;
        }
    }
}
