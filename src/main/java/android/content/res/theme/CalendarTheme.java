/*
 * Holds the parsed calendar icon settings as plain public fields, which the parser can fill
 * through the setters or directly; nothing here checks or derives any value. The week text and the
 * day text each get the same five settings: two margins, a font, a size and a colour.
 */
package android.content.res.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic calendar icon's settings, read from the theme's calendar manifest.xml by
 * ZsIconCustomHelper.getManifest. A zero number or colour means unset.
 */
public class CalendarTheme {
    /**
     * Margins and sizes are floats and colours are ints, each kept exactly as the setter received
     * it.
     */
    public float weekMarginTop;
    public float weekMarginLeft;
    public String weekFontType;
    public float weekTextSize;
    public int weekTextColor;

    /**
     * These are the same five settings as the week group, applied to the day text.
     */
    public float dayMarginTop;
    public float dayMarginLeft;
    public String dayFontType;
    public float dayTextSize;
    public int dayTextColor;

    /** The actions of the BroadcastBinder tags, in document order. */
    public List<String> actionList = new ArrayList<String>();

    /** The Var tag's name and expression. */
    public String type;
    public String typeValue;

    /** The Image tag's name, src and srcid. */
    public String imageName;
    public String imageSrcAttri;
    public String imageSrcIdAttri;

    /**
     * Setters only assign, so writing the public field directly has the same effect.
     */
    public void setWeekMarginTop(float weekMarginTop) {
        this.weekMarginTop = weekMarginTop;
    }

    public void setWeekMarginLeft(float weekMarginLeft) {
        this.weekMarginLeft = weekMarginLeft;
    }

    public void setWeekFontType(String weekFontType) {
        this.weekFontType = weekFontType;
    }

    public void setWeekTextSize(float weekTextSize) {
        this.weekTextSize = weekTextSize;
    }

    public void setWeekTextColor(int weekTextColor) {
        this.weekTextColor = weekTextColor;
    }

    public void setDayMarginTop(float dayMarginTop) {
        this.dayMarginTop = dayMarginTop;
    }

    public void setDayMarginLeft(float dayMarginLeft) {
        this.dayMarginLeft = dayMarginLeft;
    }

    public void setDayFontType(String dayFontType) {
        this.dayFontType = dayFontType;
    }

    public void setDayTextSize(float dayTextSize) {
        this.dayTextSize = dayTextSize;
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }
}
