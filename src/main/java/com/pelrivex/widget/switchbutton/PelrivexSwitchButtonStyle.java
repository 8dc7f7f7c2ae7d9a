package com.pelrivex.widget.switchbutton;

/**
 * The switch button style.
 */
public enum PelrivexSwitchButtonStyle {
    /**
     * The switch button with light style.
     */
    E_SWITCH_STYLE_LIGHT,
    /**
     * The switch button with dark style.
     */
    E_SWITCH_STYLE_DARK;
}
