/*
 * Radio button that, when constructed, replaces its button image with a RadioButtonDrawable made
 * by RadioButtonDrawable.Builder and set through setButtonDrawable.
 */
package com.pelrivex.widget.radio;

import android.content.Context;
import android.widget.RadioButton;

/**
 * A RadioButton whose button is a RadioButtonDrawable built from its attributes, so it has the
 * drawable's size and draws its checked state.
 */
public class PelrivexRadioButton extends RadioButton {

    public PelrivexRadioButton(Context context) {
        super(context);
        setButtonDrawable(new RadioButtonDrawable.Builder(context, null, 0, 0).build());
    }
}
