/*
 * Renders the checkbox, radio and arrow widgets offscreen and checks their size, tint, alpha,
 * colour and animation. The checks read pixel colours or count inked pixels rather than inspecting
 * fields. The theme system property is changed by one test and reset after every test, because a
 * checkbox reads it when it is built.
 */
package com.pelrivex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemProperties;


import com.pelrivex.R;
import com.pelrivex.widget.checkbox.PelrivexArrowShape;
import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.checkbox.PelrivexCheckboxStyle;
import com.pelrivex.widget.radio.RadioButtonDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void clearTheme() {
        // The property is process-wide, so it is cleared here; otherwise a later checkbox would be
        // built with the oval style.
        SystemProperties.set("persist.zenvevo.theme", "");
    }

    /**
     * Applies the state before drawing so the look for that state is used, then draws at intrinsic
     * size and returns the colour at the exact centre.
     */
    private static int centre(android.graphics.drawable.Drawable d, int[] state) {
        d.setState(state);
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void checkboxStyleFollowsThemeProperty() {
        PelrivexCheckbox circle = new PelrivexCheckbox(ctx, null, 0);
        int circleWidth = circle.getButtonDrawable().getIntrinsicWidth();
        // Set between the two constructions, so only the second checkbox sees the theme; this
        // shows the style is chosen at construction time.
        SystemProperties.set("persist.zenvevo.theme", "1");
        PelrivexCheckbox oval = new PelrivexCheckbox(ctx, null, 0);
        assertTrue(circleWidth > 0);
        assertEquals(ctx.getDrawable(R.drawable.zs_checkbox_oval).getIntrinsicWidth(),
                oval.getButtonDrawable().getIntrinsicWidth());
        assertNotEquals(circleWidth, oval.getButtonDrawable().getIntrinsicWidth());
    }

    @Test
    public void checkboxTintAndDisabledAlpha() {
        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.setTrackBoxColor(Color.RED, Color.GREEN);
        assertEquals(Color.RED, box.getButtonTintList().getColorForState(
                new int[] {android.R.attr.state_checked}, 0));
        assertEquals(Color.GREEN, box.getButtonTintList().getColorForState(new int[0], 0));
        // The dark style replaces the custom tint; the unchecked colour becomes white at 0x80
        // alpha.
        box.setTheme(PelrivexCheckboxStyle.E_CHECKBOX_STYLE_DARK);
        assertEquals(0x80ffffff, box.getButtonTintList().getColorForState(new int[0], 0));
        box.setEnabled(false);
        // A disabled box is drawn at 0.26 alpha, and enabling it again restores full opacity.
        assertEquals(0.26f, box.getAlpha(), 0.001f);
        box.setEnabled(true);
        assertEquals(1f, box.getAlpha(), 0.001f);
    }

    @Test
    public void radioDrawableSizeAndCheckedLook() {
        RadioButtonDrawable d = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        int size = ctx.getResources().getDimensionPixelSize(R.dimen.zs_default_click_area_size);
        assertEquals(size, d.getIntrinsicWidth());
        assertEquals(size, d.getIntrinsicHeight());
        // With animation off, setState switches the look at once, so the centre pixel can be read
        // right away.
        d.setAnimEnable(false);
        int unchecked = centre(d, new int[0]);
        int checked = centre(d, new int[] {android.R.attr.state_checked});
        assertNotEquals(unchecked, checked);
        // Returning to the empty state must give the same pixel as before, so checking leaves no
        // trace.
        assertEquals(unchecked, centre(d, new int[0]));
    }

    @Test
    public void radioDrawableAnimatesToCheckedLook() {
        RadioButtonDrawable still = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        still.setAnimEnable(false);
        int checked = centre(still, new int[] {android.R.attr.state_checked});
        RadioButtonDrawable d = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        // setState reports a change; with animation on, the final look only appears after the main
        // looper runs for a second of simulated time.
        assertTrue(d.setState(new int[] {android.R.attr.state_checked}));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(checked, centre(d, new int[] {android.R.attr.state_checked}));
    }

    @Test
    public void radioDrawableFromPlainBuilderAnimatesUncheck() {
        // The field is static, so an attribute-reading Builder in an earlier test could leave it
        // set.
        RadioButtonDrawable.Builder.mContext = null; // no attribute-reading Builder has run
        RadioButtonDrawable d = new RadioButtonDrawable.Builder().build();
        assertTrue(d.setState(new int[] {android.R.attr.state_checked}));
        assertTrue(d.setState(new int[0]));
    }

    @Test
    public void radioDrawableCheckedLookTakesStrokeColor() {
        RadioButtonDrawable d = new RadioButtonDrawable.Builder(ctx, null, 0, 0)
                .strokeColor(Color.RED).build();
        d.setAnimEnable(false);
        assertEquals(Color.RED, disc(d));
        d.setStrokeColor("#00ff00");
        assertEquals(Color.GREEN, disc(d));
    }

    /** A checked pixel between the kernel and the rim of the disc. */
    private static int disc(RadioButtonDrawable d) {
        d.setState(new int[] {android.R.attr.state_checked});
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // The pixel is 7dp right of the centre, converted with the application's density, so it
        // lands on the ring and not on the kernel.
        return b.getPixel(b.getWidth() / 2 + RadioButtonDrawable.dpToPx(RuntimeEnvironment.getApplication(), 7), b.getHeight() / 2);
    }

    @Test
    public void arrowShapeDrawsByPercent() {
        PelrivexArrowShape arrow = new PelrivexArrowShape(100, true, 10);
        arrow.setIsShowUp(true);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
        // At 0 percent nothing is inked; at 0.5 some pixels are and at 1 more are, so the drawn
        // length grows with the percent. Turning off show-up draws nothing even at full percent.
        assertEquals(0, inked(arrow, paint, 0f));
        int part = inked(arrow, paint, 0.5f);
        int whole = inked(arrow, paint, 1f);
        assertTrue(part > 0);
        assertTrue(whole > part);
        arrow.setIsShowUp(false);
        assertEquals(0, inked(arrow, paint, 1f));
    }

    private static int inked(PelrivexArrowShape arrow, Paint paint, float percent) {
        arrow.setAnimationPercent(percent);
        // A fresh bitmap is made on every call so the pixel counts for different percents never
        // add up.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        arrow.draw(new Canvas(b), paint);
        int n = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                // Any pixel with nonzero alpha counts as inked, whatever its colour.
                if (Color.alpha(b.getPixel(x, y)) != 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
