package com.pelrivex.widget.dialog;

import android.graphics.drawable.Drawable;

/**
 * 列表项数据。
 * 注意left开头的是左侧图标信息，right开头的是尾部操作信息(checkbox等)
 * 可以设置leftIconSize(图标的大小)；可以设置rightWidgetStyle(checkbox的样式)
 */
public class SimpleAdapterDataItem {

    /**
     * the left attribute begin
     * the resource id for left icon.
     */
    public int leftResId;
    /**
     * 左侧图标的大小
     */
    public int leftIconSize;
    /**
     * the drawable for left icon.
     */
    public Drawable leftDrawable;
    /*
     * the left attribute end
     */
    /**
     * the type of right widget.
     */
    public int rightWidgetStyle;
    /**
     * the type of right widget to show in edit mode.
     */
    public int rightWidgetStyleInEditMode;

    /**
     * All fields are public and have no set defaults: ints start at 0, and strings and the
     * drawable start at null. Any field left unset arrives at the reader that way.
     */
    public String header;
    /**
     * the right attribute begin
     * the resource id for right icon.
     */
    public int rightResId;
    /*
     * the right attribute end
     */

    public String primaryText;

    public String secondaryText;

    public String labelText;

    public String summaryText;

    public String snippetTop;

    public String snippetCenter;

    @Deprecated
    public String text1;
    @Deprecated
    public String text2;
}
