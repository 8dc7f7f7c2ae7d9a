/*
 * Cuts full-width horizontal bands out of a full-screen shot. The shot comes from the adapter or
 * from drawing the root view, and a portrait shot on a landscape screen is turned first.
 */
package com.pelrivex.appsnapshot.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * Cuts the strips of a long screenshot out of full-screen shots.
 */
public class ScreenShootUtil {

    /**
     * Turns a portrait shot a quarter turn clockwise, so it matches a landscape screen.
     */
    public static Bitmap getRotateBitmap(Bitmap bt) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Width and height swap, so a 1080x1920 shot comes back 1920x1080; true asks for filtering
        // while rotating.
        return Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), matrix, true);
    }

    /**
     * Rows top (inclusive) to end (exclusive) of a full-screen shot, screenWidth wide. A portrait
     * shot of a landscape screen is turned first.
     */
    public static Bitmap getScreenShootPic(Bitmap full, int screenWidth, int top, int end, boolean landscape) {
        if (landscape && full.getHeight() > full.getWidth()) {
            full = getRotateBitmap(full);
        }
        // The band is end - top rows high, so top 200 and end 800 give 600 rows. The band must lie
        // inside the shot, or createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(full, 0, top, screenWidth, end - top);
    }

    /**
     * Rows top to end of the screen as it is now: the adapter's shot, or, when there is none or
     * it is smaller than the screen, root drawn into a screen-sized RGB_565 bitmap.
     */
    public static Bitmap getScreenShootPic(View root, AppSnapshotImpl.ScreenShootAdapter adapter, int screenHeight,
                                           int screenWidth, int top, int end, boolean landscape) {
        Bitmap full = adapter != null ? adapter.getScreenShootPic() : null;
        if (full != null && landscape && full.getHeight() > full.getWidth()) {
            full = getRotateBitmap(full);
        }
        // A shot smaller than the screen in either direction could not hold every band, so the
        // view is drawn instead.
        if (full == null || full.getWidth() < screenWidth || full.getHeight() < screenHeight) {
            full = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            root.draw(new Canvas(full));
        }
        return getScreenShootPic(full, screenWidth, top, end, landscape);
    }
}
