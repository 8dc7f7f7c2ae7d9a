/*
 * Builds sequences of 15 strips that together cover the display of type 1000, in eight orders:
 * outward from the middle, inward from both edges, and from one edge to the other in each
 * direction, both across the width and down the height. Every public getter reads the display size
 * through getEpdDisplaySize. It splits the width or height into 15 parts with float division and
 * rounding, then packs each strip as four ints: start x, start y, end x, end y, which gives 60
 * ints per array. The size and each array are kept in static fields after the first successful
 * call, so later calls return the same array without querying the display manager. When no such
 * display exists, every getter returns null and caches nothing.
 */
package com.welrevo.framework;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class EpdAnimation
{
    /**
     * Width at index 0 and height at index 1; null until a matching display has been found.
     */
    private static int [] mDisplaySize = null;
    /**
     * Each animation field holds the array its getter built on its first successful call and is
     * returned as-is afterwards, so all callers share one array and any write into it is seen by
     * every later caller.
     */
    private static int [] mAnimationHorizontalOpen = null;
    private static int [] mAnimationHorizontalClose = null;
    private static int [] mAnimationHorizontalLeft = null;
    private static int [] mAnimationHorizontalRight = null;
    private static int [] mAnimationVerticalBottom = null;
    private static int [] mAnimationVerticalTop = null;
	private static int [] mAnimationVerticalOpen = null;
	private static int [] mAnimationVerticalClose = null;

    /**
     * Scans every display and keeps the last one whose type matches, since the loop never breaks,
     * then reads and stores its size once.
     */
    private static int [] getEpdDisplaySize(Context context)
    {
        if (mDisplaySize == null)
        {
            DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
            Display ds [] = dm.getDisplays();
            Display epd = null;

            for (Display d : ds)
            {
                // 1000 is the display type of the EPD
                if (d.getType() == 1000)
                    epd = d;
            }

            // Returning before anything is stored means a later call scans the displays again, so
            // a display that appears later can still be found.
            if (epd == null)
                return null;

            Point size = new Point();
            // The size read here is stored and never re-read, so every animation is built from the
            // dimensions seen on the first successful call.
            epd.getSize(size);

            mDisplaySize = new int [2];
            mDisplaySize[0] = size.x;
            mDisplaySize[1] = size.y;
        }

        return mDisplaySize;
    }

    /**
     * The order starts with middle strip 7 and alternates right then left outward (8, 6, 9, 5, and
     * so on), ending with right edge strip 14 and then left edge strip 0.
     */
    public static int [] getAnimationHorizontalOpen(Context context)
    {
        if (mAnimationHorizontalOpen == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            // Nothing is cached on null, so the next call retries the lookup.
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];


            // With width 1000, width/15 is about 66.67, so the first strip runs from
            // round(466.67)=467 to round(533.33)=533 and the last from 0 to round(66.67)=67. The
            // cast makes the division float; integer division would give 66 per strip and leave 10
            // pixels uncovered at the right edge. Adjacent strips compute their shared edge from
            // the same expression, so they meet with no gap or overlap.
            int [] animation =
            {
               Math.round((float)width/15 * 7), 0, Math.round((float)width/15 * 8), height,
               Math.round((float)width/15 * 8), 0, Math.round((float)width/15 * 9), height,
               Math.round((float)width/15 * 6), 0, Math.round((float)width/15 * 7), height,
               Math.round((float)width/15 * 9), 0, Math.round((float)width/15 * 10), height,
               Math.round((float)width/15 * 5), 0, Math.round((float)width/15 * 6), height,
               Math.round((float)width/15 * 10), 0, Math.round((float)width/15 * 11), height,
               Math.round((float)width/15 * 4), 0, Math.round((float)width/15 * 5), height,
               Math.round((float)width/15 * 11), 0, Math.round((float)width/15 * 12), height,
               Math.round((float)width/15 * 3), 0, Math.round((float)width/15 * 4), height,
               Math.round((float)width/15 * 12), 0, Math.round((float)width/15 * 13), height,
               Math.round((float)width/15 * 2), 0, Math.round((float)width/15 * 3), height,
               Math.round((float)width/15 * 13), 0, Math.round((float)width/15 * 14), height,
               Math.round((float)width/15 * 1), 0, Math.round((float)width/15 * 2), height,
               Math.round((float)width/15 * 14), 0, Math.round((float)width/15 * 15), height,
               0, 0, Math.round((float)width/15 * 1), height
            };

            mAnimationHorizontalOpen = animation;
        }
        return mAnimationHorizontalOpen;
    }

    /**
     * Alternates between the edges moving inward (strips 0, 14, 1, 13, and so on) and finishes on
     * middle strip 7, exactly the reverse of the open sequence.
     */
    public static int [] getAnimationHorizontalClose(Context context)
    {
        if (mAnimationHorizontalClose == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];

            // Every strip spans the full height, from y 0 to height; only the x values change from
            // strip to strip.
            int [] animation =
            {
              0, 0, Math.round((float)width/15 * 1), height,
              Math.round((float)width/15 * 14), 0, Math.round((float)width/15 * 15), height,
              Math.round((float)width/15 * 1), 0, Math.round((float)width/15 * 2), height,
              Math.round((float)width/15 * 13), 0, Math.round((float)width/15 * 14), height,
              Math.round((float)width/15 * 2), 0, Math.round((float)width/15 * 3), height,
              Math.round((float)width/15 * 12), 0, Math.round((float)width/15 * 13), height,
              Math.round((float)width/15 * 3), 0, Math.round((float)width/15 * 4), height,
              Math.round((float)width/15 * 11), 0, Math.round((float)width/15 * 12), height,
              Math.round((float)width/15 * 4), 0, Math.round((float)width/15 * 5), height,
              Math.round((float)width/15 * 10), 0, Math.round((float)width/15 * 11), height,
              Math.round((float)width/15 * 5), 0, Math.round((float)width/15 * 6), height,
              Math.round((float)width/15 * 9), 0, Math.round((float)width/15 * 10), height,
              Math.round((float)width/15 * 6), 0, Math.round((float)width/15 * 7), height,
              Math.round((float)width/15 * 8), 0, Math.round((float)width/15 * 9), height,
              Math.round((float)width/15 * 7), 0, Math.round((float)width/15 * 8), height
            };

            mAnimationHorizontalClose = animation;
        }
        return mAnimationHorizontalClose;
    }


    /**
     * Strips run in order from x 0 to the right edge, strip k covering round(width/15*k) to
     * round(width/15*(k+1)); with width 1200 each is exactly 80 pixels wide and strip 3 spans 240
     * to 320.
     */
    public static int [] getAnimationHorizontalLeft(Context context)
    {
        if (mAnimationHorizontalLeft == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];

            // Strip 14 ends at round(width/15*15), which rounds back to the full width, so the
            // sequence reaches the right edge.
            int [] animation =
            {
                0, 0, Math.round((float)width/15 * 1), height,
                Math.round((float)width/15 * 1), 0, Math.round((float)width/15 * 2), height,
                Math.round((float)width/15 * 2), 0, Math.round((float)width/15 * 3), height,
                Math.round((float)width/15 * 3), 0, Math.round((float)width/15 * 4), height,
                Math.round((float)width/15 * 4), 0, Math.round((float)width/15 * 5), height,
                Math.round((float)width/15 * 5), 0, Math.round((float)width/15 * 6), height,
                Math.round((float)width/15 * 6), 0, Math.round((float)width/15 * 7), height,
                Math.round((float)width/15 * 7), 0, Math.round((float)width/15 * 8), height,
                Math.round((float)width/15 * 8), 0, Math.round((float)width/15 * 9), height,
                Math.round((float)width/15 * 9), 0, Math.round((float)width/15 * 10), height,
                Math.round((float)width/15 * 10), 0, Math.round((float)width/15 * 11), height,
                Math.round((float)width/15 * 11), 0, Math.round((float)width/15 * 12), height,
                Math.round((float)width/15 * 12), 0, Math.round((float)width/15 * 13), height,
                Math.round((float)width/15 * 13), 0, Math.round((float)width/15 * 14), height,
                Math.round((float)width/15 * 14), 0, Math.round((float)width/15 * 15), height
            };


            mAnimationHorizontalLeft = animation;
        }
        return mAnimationHorizontalLeft;
    }

    /**
     * The same strips as getAnimationHorizontalLeft in reverse order, from right edge strip 14
     * back to strip 0 at x 0.
     */
    public static int [] getAnimationHorizontalRight(Context context)
    {
        if (mAnimationHorizontalRight == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];

            int [] animation =
            {
               Math.round((float)width/15 * 14), 0, Math.round((float)width/15 * 15), height,
               Math.round((float)width/15 * 13), 0, Math.round((float)width/15 * 14), height,
               Math.round((float)width/15 * 12), 0, Math.round((float)width/15 * 13), height,
               Math.round((float)width/15 * 11), 0, Math.round((float)width/15 * 12), height,
               Math.round((float)width/15 * 10), 0, Math.round((float)width/15 * 11), height,
               Math.round((float)width/15 * 9), 0, Math.round((float)width/15 * 10), height,
               Math.round((float)width/15 * 8), 0, Math.round((float)width/15 * 9), height,
               Math.round((float)width/15 * 7), 0, Math.round((float)width/15 * 8), height,
               Math.round((float)width/15 * 6), 0, Math.round((float)width/15 * 7), height,
               Math.round((float)width/15 * 5), 0, Math.round((float)width/15 * 6), height,
               Math.round((float)width/15 * 4), 0, Math.round((float)width/15 * 5), height,
               Math.round((float)width/15 * 3), 0, Math.round((float)width/15 * 4), height,
               Math.round((float)width/15 * 2), 0, Math.round((float)width/15 * 3), height,
               Math.round((float)width/15 * 1), 0, Math.round((float)width/15 * 2), height,
               0, 0,Math.round((float)width/15 * 1), height
            };

            mAnimationHorizontalRight = animation;
        }
        return mAnimationHorizontalRight;
    }

	/**
	 * Strips span the full width and step from row 14 to row 0; since y grows downward on Android
	 * displays, this moves from the bottom edge to the top and the y values shrink through the
	 * array.
	 */
	public static int[] getAnimationVerticalBottom(Context context)
    {
        if (mAnimationVerticalBottom == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];


            // With height 1920, height/15 is exactly 128, so the first strip spans y 1792 to 1920
            // and the last spans 0 to 128.
            int [] animation =
            {
				0,  Math.round((float)height/15 * 14), width, Math.round((float)height/15 * 15), 
                0,  Math.round((float)height/15 * 13), width, Math.round((float)height/15 * 14),
				0,  Math.round((float)height/15 * 12), width, Math.round((float)height/15 * 13),
				0,  Math.round((float)height/15 * 11), width, Math.round((float)height/15 * 12),
				0,  Math.round((float)height/15 * 10), width, Math.round((float)height/15 * 11),
				0, Math.round((float)height/15 * 9), width, Math.round((float)height/15 * 10),
				0,  Math.round((float)height/15 * 8), width, Math.round((float)height/15 * 9),
				0,  Math.round((float)height/15 * 7), width, Math.round((float)height/15 * 8),
				0,  Math.round((float)height/15 * 6), width, Math.round((float)height/15 * 7),
				0,  Math.round((float)height/15 * 5), width, Math.round((float)height/15 * 6),
				0,  Math.round((float)height/15 * 4), width, Math.round((float)height/15 * 5),	
				0,  Math.round((float)height/15 * 3), width, Math.round((float)height/15 * 4),	
				0,  Math.round((float)height/15 * 2), width, Math.round((float)height/15 * 3),
				0,  Math.round((float)height/15 * 1), width, Math.round((float)height/15 * 2),
                0, 0, width, Math.round((float)height/15 * 1) 
            };

            mAnimationVerticalBottom = animation;
        }
        return mAnimationVerticalBottom;
    }
	
    /**
     * The mirror of getAnimationVerticalBottom: full-width rows from y 0 down to the bottom edge.
     */
    public static int [] getAnimationVerticalTop(Context context)
    {
        if (mAnimationVerticalTop == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];


            // Row k covers round(height/15*k) to round(height/15*(k+1)), so each row's bottom
            // equals the next row's top.
            int [] animation =
            {
                0, 0, width, Math.round((float)height/15 * 1),
                0,  Math.round((float)height/15 * 1), width,Math.round((float)height/15 * 2),
                0,  Math.round((float)height/15 * 2), width, Math.round((float)height/15 * 3),
                0,  Math.round((float)height/15 * 3), width, Math.round((float)height/15 * 4),
                0,  Math.round((float)height/15 * 4), width, Math.round((float)height/15 * 5),
                0,  Math.round((float)height/15 * 5), width, Math.round((float)height/15 * 6),
                0,  Math.round((float)height/15 * 6), width, Math.round((float)height/15 * 7),
                0,  Math.round((float)height/15 * 7), width, Math.round((float)height/15 * 8),
                0,  Math.round((float)height/15 * 8), width, Math.round((float)height/15 * 9),
                0,  Math.round((float)height/15 * 9), width, Math.round((float)height/15 * 10),
                0,  Math.round((float)height/15 * 10), width, Math.round((float)height/15 * 11),
                0,  Math.round((float)height/15 * 11), width, Math.round((float)height/15 * 12),
                0,  Math.round((float)height/15 * 12), width, Math.round((float)height/15 * 13),
                0,  Math.round((float)height/15 * 13), width, Math.round((float)height/15 * 14),
                0,  Math.round((float)height/15 * 14), width, Math.round((float)height/15 * 15)
            };

            mAnimationVerticalTop = animation;
        }
        return mAnimationVerticalTop;
    }
	
    /**
     * Applies the horizontal open order to rows: middle row 7 first, then alternately below and
     * above it (8, 6, 9, 5, and so on), ending with rows 14 and 0.
     */
    public static int [] getAnimationVerticalOpen(Context context)
    {
        if (mAnimationVerticalOpen == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];


            // With height 1000, the first row spans y 467 to 533 and the last spans 0 to 67, the
            // same rounding as the width example in getAnimationHorizontalOpen.
            int [] animation =
            {
               0, Math.round((float)height/15 * 7), width, Math.round((float)height/15 * 8),
               0, Math.round((float)height/15 * 8), width , Math.round((float)height/15 * 9),
               0, Math.round((float)height/15 * 6), width , Math.round((float)height/15 * 7),
               0, Math.round((float)height/15 * 9), width , Math.round((float)height/15 * 10),
               0, Math.round((float)height/15 * 5), width , Math.round((float)height/15 * 6),
               0, Math.round((float)height/15 * 10), width, Math.round((float)height/15 * 11),
               0, Math.round((float)height/15 * 4), width, Math.round((float)height/15 * 5),
               0, Math.round((float)height/15 * 11), width, Math.round((float)height/15 * 12),
               0, Math.round((float)height/15 * 3), width, Math.round((float)height/15 * 4),
               0, Math.round((float)height/15 * 12), width, Math.round((float)height/15 * 13),
               0, Math.round((float)height/15 * 2), width, Math.round((float)height/15 * 3),
               0, Math.round((float)height/15 * 13), width, Math.round((float)height/15 * 14),
               0, Math.round((float)height/15 * 1), width , Math.round((float)height/15 * 2),
               0, Math.round((float)height/15 * 14), width, Math.round((float)height/15 * 15),
               0, 0, width, Math.round((float)height/15 * 1)
            };

            mAnimationVerticalOpen = animation;
        }
        return mAnimationVerticalOpen;
    }
	
	/**
	 * The reverse of getAnimationVerticalOpen: rows 0 and 14 come first and the pairs close in
	 * until row 7 comes last.
	 */
	public static int [] getAnimationVerticalClose(Context context)
    {
        if (mAnimationVerticalClose == null)
        {
            int [] displaySize = getEpdDisplaySize(context);
            if (displaySize == null)
                return null;

            int width = displaySize[0];
            int height = displaySize[1];

            // Java allows the trailing comma after the last value without adding an element, so
            // this array still holds 60 ints like the others.
            int [] animation =
            {
              0, 0, width, Math.round((float)height/15 * 1),
              0, Math.round((float)height/15 * 14), width, Math.round((float)height/15 * 15),
              0, Math.round((float)height/15 * 1),width, Math.round((float)height/15 * 2),
              0, Math.round((float)height/15 * 13), width, Math.round((float)height/15 * 14),
              0, Math.round((float)height/15 * 2), width, Math.round((float)height/15 * 3),
              0, Math.round((float)height/15 * 12), width, Math.round((float)height/15 * 13),
              0, Math.round((float)height/15 * 3), width, Math.round((float)height/15 *4),
              0, Math.round((float)height/15 * 11), width, Math.round((float)height/15 * 12),
              0, Math.round((float)height/15 * 4), width, Math.round((float)height/15 * 5),
              0, Math.round((float)height/15 * 10), width, Math.round((float)height/15 * 11),
              0, Math.round((float)height/15 * 5), width, Math.round((float)height/15 * 6),
              0, Math.round((float)height/15 * 9), width, Math.round((float)height/15 * 10),
              0, Math.round((float)height/15 * 6), width, Math.round((float)height/15 * 7),
              0, Math.round((float)height/15 * 8), width, Math.round((float)height/15 * 9),
              0, Math.round((float)height/15 * 7), width, Math.round((float)height/15 * 8),
            };

            mAnimationVerticalClose = animation;
        }
        return mAnimationVerticalClose;
    }
	

}
