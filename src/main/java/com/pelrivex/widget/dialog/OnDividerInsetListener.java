package com.pelrivex.widget.dialog;

/**
 * Receives divider insets in the order left, top, right, bottom.
 */
public interface OnDividerInsetListener {
    
    public void inset(int inest_left, int inset_top,
            int inset_right, int inset_bottom);

}
