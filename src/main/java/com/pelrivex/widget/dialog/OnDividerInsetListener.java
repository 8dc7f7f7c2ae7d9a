/*
 * Callback receiving left, top, right and bottom inset values for a divider.
 */
package com.pelrivex.widget.dialog;

public interface OnDividerInsetListener {
    
    public void inset(int insetLeft, int insetTop,
            int insetRight, int insetBottom);

}
