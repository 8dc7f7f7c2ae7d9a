package com.pelrivex.widget.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.pelrivex.R;

public class PelrivexCheckbox extends CheckBox {
    private int mColorOn = 0xff1bc1ff;
    private int mColorOff = 0xffb8babb;

    public PelrivexCheckbox(Context context) {
        this(context, null);
    }

    public PelrivexCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrivexCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style comes from a system property, read each time a checkbox is built
        // without an explicit style resource.
        this(context, attrs, defStyleAttr, getStyle());
    }

    public PelrivexCheckbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return PelrivexCheckbox.class.getName();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled checkbox is drawn at 26% opacity. Enabling it sets full opacity and overrides
        // any alpha set earlier.
        setAlpha(enabled ? 1f : 0.26f);
    }

    /**
     * Sets the checked state for this PelrivexCheckbox.
     *
     * @param checked the checked value to set
     * @param animate ignore this
     * @deprecated use {@link #setChecked(boolean)} instead
     */
    @Deprecated
    public void setChecked(boolean checked, boolean animate) {
        super.setChecked(checked);
    }

    /**
     * Sets theme for PelrivexCheckbox.
     *
     * @param theme the theme for PelrivexCheckbox
     * @deprecated
     */
    @Deprecated
    public void setTheme(PelrivexCheckboxStyle theme) {
        if (theme == PelrivexCheckboxStyle.E_CHECKBOX_STYLE_LIGHT) {
            setTrackBoxColor(0xff1bc1ff, 0xffb8babb);
        } else if (theme == PelrivexCheckboxStyle.E_CHECKBOX_STYLE_DARK) {
            setTrackBoxColor(0xff1bc1ff, 0x80ffffff);
        }
    }

    /**
     * Sets checkbox's color for PelrivexCheckbox.
     *
     * @param colorOn the track color for checkbox where it's set to true
     * @param colorOff the track color for checkbox where it's set to false
     * @deprecated use {@link #setButtonTintList(ColorStateList)} instead
     */
    @Deprecated
    public void setTrackBoxColor(int colorOn, int colorOff) {
        // This does not update mColorOn or mColorOff. A later setOnColor or setBoxBorderColor
        // rebuilds the tint from those fields.
        ColorStateList colorStateList = createColorStateList(colorOn, colorOff);
        setButtonTintList(colorStateList);
    }

    /**
     * Sets on color for this checkbox.
     *
     * @param colorOn the color for checkbox where it's set to true
     * @deprecated
     */
    @Deprecated
    public void setOnColor(int colorOn) {
        mColorOn = colorOn;
        ColorStateList colorStateList = createColorStateList(mColorOn, mColorOff);
        setButtonTintList(colorStateList);
    }

    /**
     * Does nothing.
     *
     * @param colorOff the color for checkbox where it's set to false
     * @deprecated
     */
    @Deprecated
    public void setOffColor(int colorOff) {
        return;
    }

    /**
     * Sets border color for this checkbox.
     *
     */
    @Deprecated
    public void setBoxBorderColor(int colorOff) {
        // This sets the unchecked tint, the value that setOnColor pairs with when it rebuilds the
        // list.
        mColorOff = colorOff;
        ColorStateList colorStateList = createColorStateList(mColorOn, mColorOff);
        setButtonTintList(colorStateList);
    }

    /**
     * Does nothing.
     *
     * @param colorArrow the color for checkbox's arrow
     * @deprecated
     */
    @Deprecated
    public void setArrowColor(int colorArrow) {
        return;
    }
    
    private ColorStateList createColorStateList(final int checkColor, final int defaultColor) {
        final int[] intColors = new int[] {checkColor, defaultColor};
        // Order matters. ColorStateList uses the first state set that matches, and the empty set
        // matches everything, so it must come last as the unchecked fallback.
        final int[][] intStates = new int[][]{new int[]{android.R.attr.state_checked},new int[]{}};
        return new ColorStateList(intStates, intColors);
    }

    private static int getStyle() {
        // 0, which is also what an unset property reads as, selects the circle style. Any other
        // value selects oval.
        final int theme = SystemProperties.getInt("persist.zenvevo.theme", 0);
        if (theme == 0) {
            return R.style.zs_checkBox_circle;
        } else { // oval theme
            return R.style.zs_checkBox_oval;
        }
    }
}
