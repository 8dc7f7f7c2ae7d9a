/*
 * Exercises the back-display side of the framework under Robolectric: how EpdUpdateParams is
 * copied, flattened to ints, parcelled, compared and judged default, then the EpdUtils lookups and
 * EpdAnimation frame tables that need a back display, and the EpdEvents messenger found through
 * ShadowServiceManager. Each test starts without a back display, so the null results checked
 * before addEpdDisplay are what callers get when none exists. The animation and lookup checks
 * depend on calling addEpdDisplay first. The events check depends on registering the binder before
 * getMessenger and on idling the main looper before reading what arrived.
 */
package com.welrevo.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManager;

import com.welrevo.epd.Dithering;
import com.welrevo.epd.Waveform;
import com.welrevo.utils.EpdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowServiceManager;

/** Update parameters, the back display (a display of type 1000) and the events channel. */
@RunWith(RobolectricTestRunner.class)
public class EpdDisplayTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The host's part: the back screen, 360x600 px. */
    private static int addEpdDisplay() {
        // At mdpi one dp is one pixel, so these qualifiers give the 360 by 600 px size that the
        // animation coordinates below are checked against; the returned id is the one the lookups
        // must report.
        return ShadowDisplayManager.addDisplay("w360dp-h600dp-mdpi", 1000);
    }

    /**
     * Fills most fields with set values, so a copy or encoding that loses one of them makes the
     * equality checks fail; brightness and white stretch stay as the constructor leaves them.
     */
    private static EpdUpdateParams params(int[] animation) {
        EpdUpdateParams p = new EpdUpdateParams();
        p.setEpdViewUpdateType(Waveform.WAVEFORM_GC_PARTIAL_REGION);
        p.setEpdViewDithering(Dithering.DITHER_FLOYD_STEINBERG);
        p.setUpdateModeAdaptiveTimeout(300);
        p.setContrast(5);
        p.setSkip(true);
        p.setColorInversion(true);
        p.setIsRegionalUpdate(true);
        p.setCustomAnimation(animation);
        return p;
    }

    @Test
    public void updateParamsCopyAndArray() {
        int[] frames = {0, 0, 10, 10};
        EpdUpdateParams p = params(frames);
        EpdUpdateParams copy = new EpdUpdateParams(p);
        // Changing the caller's array after the copy does not reach the copy, which still reads 0,
        // so the two do not share one array.
        frames[0] = 7;
        assertEquals(0, copy.getCustomAnimation()[0]);

        int[] array = copy.toArray();
        // For an object with a four-value animation the flat form is 16 ints; a change to the
        // layout of toArray has to be matched in fillFromArray and in this count.
        assertEquals(16, array.length);
        EpdUpdateParams back = new EpdUpdateParams();
        back.fillFromArray(array);
        // fillFromArray rebuilds an object equal to the one toArray came from, and the three flags
        // come back true from their int encoding.
        assertEquals(copy, back);
        assertTrue(back.isColorInversion() && back.getSkip() && back.isIsRegionalUpdate());
    }

    @Test
    public void updateParamsRules() {
        // Two parameter sets in one Parcel, the first without animation.
        EpdUpdateParams first = params(null);
        EpdUpdateParams second = params(new int[] {1, 2, 3, 4});
        second.setBrightness(9);
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new EpdUpdateParams[] {first, second}, 0);
        // The trailing int reads back as 42 only if createTypedArray consumed exactly the bytes
        // each object wrote, so the null-animation object and the four-value one must write and
        // read the same fields.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        EpdUpdateParams[] read = parcel.createTypedArray(EpdUpdateParams.CREATOR);
        // A null animation crosses the Parcel as null, not as an empty array, which matters
        // because equals tells the two apart.
        assertNull(read[0].getCustomAnimation());
        assertEquals(first, read[0]);
        assertEquals(second, read[1]);
        assertEquals(42, parcel.readInt());
        parcel.recycle();

        // fillFromArray with no animation keeps the animation already held.
        EpdUpdateParams held = params(new int[] {5, 6, 7, 8});
        held.fillFromArray(new EpdUpdateParams().toArray());
        assertArrayEquals(new int[] {5, 6, 7, 8}, held.getCustomAnimation());
        // The array from a new object also carries its dithering, so held's Floyd-Steinberg is
        // replaced by DITHER_ATKINSON, the value a new EpdUpdateParams starts with.
        assertEquals(Dithering.DITHER_ATKINSON, held.getEpdViewDithering());

        // Dithering 0 and 3 count as equal; null and empty animations do not.
        EpdUpdateParams a = new EpdUpdateParams();
        EpdUpdateParams b = new EpdUpdateParams();
        a.setEpdViewDithering(Dithering.DITHER_DEFAULT);
        b.setEpdViewDithering(Dithering.DITHER_ATKINSON_BINARY);
        assertEquals(a, b);
        b.setCustomAnimation(new int[0]);
        assertFalse(a.equals(b));

        // Default means zero everywhere, so a new object is not default until dithering and
        // white stretch are cleared.
        assertFalse(a.isDefaultParams());
        a.setWhiteStretch(0);
        assertTrue(a.isDefaultParams());
        a.setColorInversion(true);
        assertFalse(a.isDefaultParams());
    }

    @Test
    public void animationsNeedTheBackDisplay() {
        // Without a back display there is nothing to size the frames from, so each getter returns
        // null.
        assertNull(EpdAnimation.getAnimationHorizontalOpen(ctx));
        addEpdDisplay();
        int[][] all = {
                EpdAnimation.getAnimationHorizontalOpen(ctx), EpdAnimation.getAnimationHorizontalClose(ctx),
                EpdAnimation.getAnimationHorizontalLeft(ctx), EpdAnimation.getAnimationHorizontalRight(ctx),
                EpdAnimation.getAnimationVerticalBottom(ctx), EpdAnimation.getAnimationVerticalTop(ctx),
                EpdAnimation.getAnimationVerticalOpen(ctx), EpdAnimation.getAnimationVerticalClose(ctx)};
        for (int[] a : all) {
            // Each table is 15 groups of four; read as left, top, right, bottom, the values fit
            // the 360 by 600 screen, with stripes 24 px wide (360 / 15) for horizontal sweeps and
            // 40 px high (600 / 15) for vertical ones.
            assertEquals(60, a.length);
        }
        // Horizontal open starts with the stripe from 168 to 192 and ends with the one from 0 to
        // 24.
        assertArrayEquals(new int[] {168, 0, 192, 600}, Arrays.copyOf(all[0], 4));
        assertArrayEquals(new int[] {0, 0, 24, 600}, Arrays.copyOfRange(all[0], 56, 60));
        // Vertical bottom starts at the bottom edge, 560 to 600, and vertical open around the
        // middle row, 280 to 320.
        assertArrayEquals(new int[] {0, 560, 360, 600}, Arrays.copyOf(all[4], 4));
        assertArrayEquals(new int[] {0, 280, 360, 320}, Arrays.copyOf(all[6], 4));
        // Each stripe of the left sweep starts where the one before it ended.
        for (int i = 4; i < 60; i += 4) {
            // all[2][i - 2] is the right value of the previous group and all[2][i] the left value
            // of the next, so the 15 stripes touch with no gap or overlap.
            assertEquals(all[2][i - 2], all[2][i]);
        }
    }

    @Test
    public void backDisplayLookup() {
        // Both lookups give null while no back display exists, so every caller has to handle that
        // case.
        assertNull(EpdUtils.getEpdDisplay(ctx));
        assertNull(EpdUtils.createEpdWindowManager(ctx));
        int id = addEpdDisplay();
        Display epd = EpdUtils.getEpdDisplay(ctx);
        assertEquals(id, epd.getDisplayId());
        assertTrue(EpdUtils.isEpdDisplay(ctx, id));
        // Only the added display's id counts: the default display and an id that matches no
        // display are both rejected.
        assertFalse(EpdUtils.isEpdDisplay(ctx, Display.DEFAULT_DISPLAY));
        assertFalse(EpdUtils.isEpdDisplay(ctx, id + 100));
        // The context is bound to the back display, and the window manager created from it reports
        // that display as its default.
        assertEquals(id, EpdUtils.getEpdContext(ctx).getDisplay().getDisplayId());
        WindowManager wm = EpdUtils.createEpdWindowManager(ctx);
        assertEquals(id, wm.getDefaultDisplay().getDisplayId());
    }

    @Test
    public void eventsChannel() throws RemoteException {
        // Null until a binder is registered under SERVICE_NAME; that early null is not kept, as
        // the later call finds the service.
        assertNull(EpdEvents.getMessenger());
        List<Integer> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        ShadowServiceManager.addBinderService(EpdEvents.SERVICE_NAME, IMessenger.class,
                IMessenger.Stub.asInterface(service.getBinder()));
        EpdEvents.getMessenger().send(Message.obtain(null, EpdEvents.MESSAGE_BUTTONS));
        // Robolectric holds the message in the main looper until it is idled; without this the
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(EpdEvents.MESSAGE_BUTTONS), received);
    }
}
