/*
 * Shapes theme icons in three ways. drawMaskBitmap clips an icon to the theme's global shade mask.
 * getThirdPartyAlienIcon centres a shrunken icon on a bottom plate. isRectangleIcon sorts an icon
 * by whether its four corners are filled, and its MATCH_AT_* result is what drawMaskBitmap takes
 * as matchTime, choosing between plain scaling and trimming the transparent border first. Both
 * drawing paths fall back to the icon's own bitmap when the mask, the plate or a scaled copy is
 * missing, and the static zoom sizes are shared state that every drawMaskBitmap call rewrites from
 * the screen density.
 */
package android.content.res.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelrivex.R;

/**
 * icon tools class
 *
 */
public class ZsIconUtilities {
    private static final String TAG = "ZsIconUtilities";
    /**
     * Side of the square an icon is scaled to before masking. drawMaskBitmap resets it to 108 on
     * xhdpi screens and to 158 otherwise, then recomputes ZOOM_THREE_PARTY_TO_SIZE_SECOND as this
     * value plus two.
     */
    private static int ZOOM_THREE_PARTY_TO_SIZE = 158;
    private static int ZOOM_THREE_PARTY_TO_SIZE_SECOND = ZOOM_THREE_PARTY_TO_SIZE + 2;
    public static final int MATCH_AT_NONE_TIME = 0;
    public static final int MATCH_AT_FIRST_TIME = 1;
    public static final int MATCH_AT_SECOND_TIME = 2;
    private static final int MATCH_AREA = 3;
    /**
     * Corner probes start 12 pixels in from each edge and cover a MATCH_AREA by MATCH_AREA block,
     * which is 3 by 3.
     */
    private static final int[] START_COORDINATE = { 12, 12 };
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int LEFT_BOTTOM = 3;
    private static final int RIGHT_BOTTOM = 4;

    /** Mask icon name for third party */
    private static final String SHADE_GLOBAL_ICON_NAME = "zs_shade_global";

    /** Icon mask board name, created for third party alien icon*/
    private static final String BOTTOM_PLATE = "bottom_plate";

    /**
     * Clip the icon with the global shade mask of the theme.
     *
     * @param res
     *            resources of specail applicaiton.
     * @param icon
     *            Drawable before treated.
     * @param matchTime
     *            matched status.
     * @return Bitmap
     *            The masked bitmap, or the bitmap of the icon itself if it
     *            can't be masked. Null if the icon is null.
     */
    public static Bitmap drawMaskBitmap(Resources res, Drawable icon, int matchTime) {
        if (icon == null) {
            return null;
        }

        // The mask is cast to BitmapDrawable further down, so the theme file must load as a bitmap
        // image.
        Drawable maskIcon = ZsIconCustomHelper.getDrawableFromCommonFilePath(res, SHADE_GLOBAL_ICON_NAME);

        if (maskIcon == null) {
            return getIconBitmap(icon);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap sourceBitmap = null;

        Log.d(TAG, "res.getConfiguration().densityDpi = " + res.getConfiguration().densityDpi);

        // Recomputed on every call, because the static sizes are shared by all calls whatever
        // Resources they pass.
        if (res.getConfiguration().densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            ZOOM_THREE_PARTY_TO_SIZE = 108;
        } else {
            ZOOM_THREE_PARTY_TO_SIZE = 158;
        }

        ZOOM_THREE_PARTY_TO_SIZE_SECOND = ZOOM_THREE_PARTY_TO_SIZE + 2;

        // An icon whose corners only matched after trimming has its transparent border cut off
        // first. The rest is scaled to the slightly larger second size, e.g. 160 by 160 when the
        // first size is 158. Every other matchTime scales the whole icon, which works only for a
        // BitmapDrawable.
        if (matchTime == ZsIconUtilities.MATCH_AT_SECOND_TIME) {
            sourceBitmap = getIconBitmap(icon);
            sourceBitmap = getIconWithoutTransparent(sourceBitmap);

            if (sourceBitmap != null) {
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, ZOOM_THREE_PARTY_TO_SIZE_SECOND,
                        ZOOM_THREE_PARTY_TO_SIZE_SECOND, true);
            }
        } else {
            sourceBitmap = getSpecifiedIconSize(res, icon, ZOOM_THREE_PARTY_TO_SIZE,
                    ZOOM_THREE_PARTY_TO_SIZE);
        }

        Bitmap normalBitmap = ((BitmapDrawable) maskIcon).getBitmap();

        if (sourceBitmap == null) {
            return getIconBitmap(icon);
        }

        if (normalBitmap == null) {
            return getIconBitmap(icon);
        }

        // Centres the mask on the scaled icon: a 158-pixel icon under a 144-pixel mask gives
        // startX = (158 - 144) / 2 = 7.
        int startX = (sourceBitmap.getWidth() - normalBitmap.getWidth()) / 2;
        int startY = (sourceBitmap.getHeight() - normalBitmap.getHeight()) / 2;

        Bitmap destBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Rect round = new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight());
        Canvas canvas = new Canvas(destBitmap);

        RectF rectD = new RectF(0, 0, destBitmap.getWidth(), destBitmap.getHeight());

        // The mask has to be drawn first: with SRC_IN, the icon drawn next keeps only the pixels
        // where the mask is opaque and takes on the mask's alpha.
        canvas.drawBitmap(normalBitmap, startX, startY, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(sourceBitmap, round, rectD, paint);

        // Crops the mask-sized area back out, so the result has the mask's intrinsic size rather
        // than the icon's.
        Bitmap resultBitmap = Bitmap.createBitmap(destBitmap, startX, startY,
                maskIcon.getIntrinsicWidth(), maskIcon.getIntrinsicHeight());
        destBitmap.recycle();
        // The scaled bitmap is the icon's own one when the icon already had that size.
        if (!(icon instanceof BitmapDrawable) || sourceBitmap != ((BitmapDrawable) icon).getBitmap()) {
            sourceBitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * Get bitmap without trasparent area.
     * @param bitmap Bitmap
     * @return Bitmap
     */
    private static Bitmap getIconWithoutTransparent(Bitmap bitmap) {
        // Finds the opaque box by scanning only the middle row from each side and the middle
        // column from the top and the bottom, stopping at the first non-zero pixel. A side that
        // finds nothing keeps 0, so a fully transparent bitmap gives an empty rectangle and null.
        // For a 144-wide bitmap that is opaque from column 10 to 133, left is 10 and right is 133.
        if (bitmap == null) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int halfBitmapWidth = bitmapWidth / 2;
        int halfBitmapHeight = bitmapHeight / 2;

        Rect rect = new Rect();

        for (int i = 0; i < halfBitmapWidth; i++) {
            if (bitmap.getPixel(i, halfBitmapHeight) != 0) {
                rect.left = i;
                break;
            }
        }

        for (int i = bitmapWidth - 1; i > halfBitmapWidth; i--) {
            if (bitmap.getPixel(i, halfBitmapHeight) != 0) {
                rect.right = i;
                break;
            }
        }

        for (int i = 0; i < halfBitmapHeight; i++) {
            if (bitmap.getPixel(halfBitmapWidth, i) != 0) {
                rect.top = i;
                break;
            }
        }

        for (int i = bitmapHeight - 1; i > halfBitmapHeight; i--) {
            if (bitmap.getPixel(halfBitmapWidth, i) != 0) {
                rect.bottom = i;
                break;
            }
        }

        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }

        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom
                - rect.top);
    }

    /**
     * Judge whether is the system app.
     *
     * @param context
     *            Context
     * @param packageName
     *            packageName
     * @return boolean
     *            true or false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        // A null context or package name answers false, and so does any lookup failure, such as an
        // unknown package. Otherwise the result is the FLAG_SYSTEM bit of the installed app.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (packageName != null) {
                try {
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    return info != null && info.applicationInfo != null
                            && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Determine the icon is rectangular shape or not
     *
     * @param res
     *            Resources
     * @param threePartiesIcon
     *            Drawable
     * @return int
     *            True: 1; False: 0; Rectangular shape again: 2.
     */
    public static int isRectangleIcon(Resources res, Drawable threePartiesIcon) {
        // Every icon is tested at a fixed 144 by 144, so the corner probes at offsets 10 to 12 and
        // 132 to 134 land in the same places each time. A drawable that is not a bitmap can't be
        // scaled and counts as no match.
        Bitmap bitmap = getSpecifiedIconSize(res, threePartiesIcon, 144, 144);

        if (bitmap == null) {
            return MATCH_AT_NONE_TIME;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // All four corners must show an opaque pixel for a first-time match; otherwise the test is
        // repeated on the trimmed icon.
        if (isMatchCornerRadius(LEFT, bitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(RIGHT, bitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(LEFT_BOTTOM, bitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(RIGHT_BOTTOM, bitmap, bitmapWidth, bitmapHeight)) {
            return MATCH_AT_FIRST_TIME;
        } else {
            return isRectangleIconTwice(res, bitmap);
        }
    }

    /**
     * Determine the icon is rectangular shape or not again.
     *
     * @param res
     *            Resources
     * @param bitmap
     *            Bitmap
     * @return int
     *            False: 0; Rectangular shape again: 2.
     */
    private static int isRectangleIconTwice(Resources res, Bitmap bitmap) {
        // Trimming removes a transparent margin, so an icon drawn smaller than its canvas can
        // still fill the probed corners.
        Bitmap noTransparentBitmap = getIconWithoutTransparent(bitmap);
        if (noTransparentBitmap == null) {
            return MATCH_AT_NONE_TIME;
        }

        int bitmapWidth = noTransparentBitmap.getWidth();
        int bitmapHeight = noTransparentBitmap.getHeight();

        // Rejects shapes that are not close to square: a trimmed 120 by 100 icon gives 100 / 120 =
        // 0.83, which is below 0.9 and counts as no match.
        if ((float) Math.min(bitmapHeight, bitmapWidth) / Math.max(bitmapHeight, bitmapWidth) < 0.9f) {
            return MATCH_AT_NONE_TIME;
        }

        if (isMatchCornerRadius(LEFT, noTransparentBitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(RIGHT, noTransparentBitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(LEFT_BOTTOM, noTransparentBitmap, bitmapWidth, bitmapHeight)
                && isMatchCornerRadius(RIGHT_BOTTOM, noTransparentBitmap, bitmapWidth, bitmapHeight)) {
            return MATCH_AT_SECOND_TIME;
        } else {
            return MATCH_AT_NONE_TIME;
        }
    }

    /**
     * Non-positive sizes fall back to the app icon size from the dimen resource. Only
     * BitmapDrawables are scaled; any other drawable gives null, which callers treat as no usable
     * icon.
     */
    private static Bitmap getSpecifiedIconSize(Resources res, Drawable drawable, int width,
                                               int height) {
        if (width <= 0) {
            width = getIconBitmapSize(res);
        }

        if (height <= 0) {
            height = getIconBitmapSize(res);
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();

            return Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
        }

        return null;
    }

    /** The icon's own bitmap, or the icon drawn on a new bitmap when it is no BitmapDrawable. */
    private static Bitmap getIconBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        return ZsIconCustomHelper.drawableToBitmap(icon);
    }

    //Get icon size which from the dimen resources.
    public static int getIconBitmapSize(Resources res) {
        return (int) res.getDimension(R.dimen.zs_app_icon_size);
    }

    /**
     * Returns true as soon as any pixel in the 3 by 3 block is non-zero, so one opaque pixel marks
     * the corner as filled. The right and bottom probes count back from the given width and
     * height, so these must be the bitmap's own size; for a 144-wide bitmap the right probe covers
     * x = 132 to 134.
     */
    private static boolean isMatchCornerRadius(int direction, Bitmap bitmap, int width, int height) {
        for (int i = 0; i < MATCH_AREA; i++) {
            for (int j = 0; j < MATCH_AREA; j++) {
                switch (direction) {
                    case LEFT:
                        if (bitmap.getPixel(START_COORDINATE[0] - i, START_COORDINATE[1] - j) != 0) {
                            return true;
                        }
                        break;
                    case RIGHT:
                        if (bitmap.getPixel(width - START_COORDINATE[0] + i, START_COORDINATE[1]
                                - j) != 0) {
                            return true;
                        }
                        break;
                    case LEFT_BOTTOM:
                        if (bitmap.getPixel(START_COORDINATE[0] - i, height - START_COORDINATE[1]
                                + j) != 0) {
                            return true;
                        }
                        break;
                    case RIGHT_BOTTOM:
                        if (bitmap.getPixel(width - START_COORDINATE[0] + i, height
                                - START_COORDINATE[1] + j) != 0) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /** {@hide} */
    public static Bitmap getThirdPartyAlienIcon(Resources res, Drawable icon) {
        // Unlike drawMaskBitmap, this does not clip the icon. It shrinks it to 80% of the app icon
        // size and paints it, centred, over the bottom plate, so the result has the plate's size.
        if (icon == null) {
            return null;
        }

        Drawable maskIcon = ZsIconCustomHelper.getDrawableFromCommonFilePath(res, BOTTOM_PLATE);

        if (maskIcon == null) {
            return getIconBitmap(icon);
        }

        // Paint is used to draw on the back of the canvas
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap sourceBitmap = getSpecifiedIconSize(res, icon, (int)(getIconBitmapSize(res) *0.8),
                (int)(getIconBitmapSize(res) *0.8));
        Bitmap normalBitmap = ((BitmapDrawable) maskIcon).getBitmap();

        if (sourceBitmap == null) {
            return getIconBitmap(icon);
        }

        if (normalBitmap == null) {
            return getIconBitmap(icon);
        }

        // Math.abs keeps the offset positive when the icon is smaller than the plate: an 80-pixel
        // icon on a 120-pixel plate gives abs((80 - 120) / 2) = 20.
        int startX = Math.abs((sourceBitmap.getWidth() - normalBitmap.getWidth()) / 2);
        int startY = Math.abs((sourceBitmap.getHeight() - normalBitmap.getHeight()) / 2);
        // To create a drawing on the back of the canvas
        Bitmap destBitmap = Bitmap.createBitmap(normalBitmap.getWidth(), normalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        // To draw the bottom of the bottom plate
        canvas.drawBitmap(normalBitmap, 0, 0, paint);
        // To draw the icon
        canvas.drawBitmap(sourceBitmap, startX, startY, paint);

        // Release memory, but not the icon's own bitmap, which the scaling returns when the icon
        // already had that size
        if (sourceBitmap != null && sourceBitmap != getIconBitmap(icon)) {
            sourceBitmap.recycle();
        }

        return destBitmap;
    }
}
