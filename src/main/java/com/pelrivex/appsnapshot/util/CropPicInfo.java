/*
 * Plain holder for one bitmap piece with its index, pixel size and head and foot flags.
 */
package com.pelrivex.appsnapshot.util;

import android.graphics.Bitmap;

public class CropPicInfo {

    public Bitmap bitmap;

    public int index;

    public int picHeight;

    public int picWidth;

    public boolean isHead = false;

    public boolean isFoot = false;

}
