package com.pelrivex.widget.checkbox;

public interface PelrivexCheckable {
    /**
     * Implementers decide whether to honour animate. PelrivexCheckbox's method with this signature
     * ignores it.
     */
    void setChecked(boolean checked, boolean animate);
}
