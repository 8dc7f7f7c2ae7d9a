package com.pelrivex.widget.checkbox;

/**
 * Style for checkbox.
 * Two styles are provided for checkbox.
 * One is designed for light theme, and the other one
 * is designed for dark theme.
 */
public enum PelrivexCheckboxStyle {
    /** style for light theme */
    E_CHECKBOX_STYLE_LIGHT,

    /** style for dark theme */
    E_CHECKBOX_STYLE_DARK,
}
