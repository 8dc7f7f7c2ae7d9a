/*
 * Keeps four layout values written one at a time through setters. Only the text size can be read
 * back, through getTextSize, because the other three have no getter.
 */
package android.content.res.theme;

/**
 * The dynamic weather icon's settings, read from the theme's weather manifest.xml by
 * ZsWeatherUtils.getManifest. A zero number or colour means unset.
 */
public class WeatherTheme {
    private float marginTop;
    private float marginLeft;
    private float textSize;
    private int textColor;

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
