package com.pelrivex.widget.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.PathInterpolator;

import com.pelrivex.R;

/**
 * One Paint is shared by every draw helper, so each helper sets color, style and, where it
 * matters, stroke width before each circle.
 */
public class RadioButtonDrawable extends Drawable
{
    /**
     * Intrinsic and minimum size in pixels; drawing is centered in getBounds rather than sized by
     * these.
     */
    private int mWidth;
    private int mHeight;

    // checked, uncheck 变化动画时间
    private int mAnimDuration;

    // 是否处于动画状态
    private boolean mRunning = false;

    private Paint mPaint;

    // The alpha given to setAlpha, applied to the whole drawing
    private int mAlpha = 0xff;


    /**
     * State list looked up against the current drawable state for the checked disc; build makes
     * sure it is non-null.
     */
    private ColorStateList mStrokeColor;

    /**
     * Mirrors state_checked from the last onStateChange; it is set before changeState runs, so
     * during a run it holds the target state.
     */
    private boolean mChecked = false;

    // 在编辑模式，则关闭动画效果
    private boolean mInEditMode = false;

    // 是否启用动画
    private boolean mAnimEnable = true;

    //==============attr==================

    private ValueAnimator mValueAnimator = null;

    /**
     * A single listener reused by every animator changeState creates.
     */
    private RadioAnimator mRadioAnimator = null;

    private float mStrokeSize = 0;

    private float mRadius = 0;

    private float mInnerRadius = 0;

    /**
     * Unchecked ring color; during animation getColor scales its alpha.
     */
    private int mDefaultUnCheckStrokeColor = 0xFFbdbdbd;

    /**
     * Zero-alpha fill drawn inside the resting unchecked ring.
     */
    private int mDefaultUnCheckKenelColor = 0x00FFFFFF;

    /**
     * Fallback for getColorForState when no entry matches the current state.
     */
    private int mDefaultCheckColor = 0xFF1BC1FF;

    private int mDefaultCheckKenelColor = Color.WHITE;

    //==============动画属性值=================

    // uncheck
    private float mUnCheckRadius = 0;
    /**
     * Written by onAnimationUpdate and read only by the running draw helpers.
     */
    private float mUnCheckStrokeSize = 0;
    private int mUnCheckStrokeColor = mDefaultUnCheckStrokeColor;
    private int mUnCheckKenelColor = mDefaultUnCheckKenelColor;

    // check
    private float mCheckRadius = 0;
    private float mCheckKenelRadius = 0;
    private int mCheckColor = mDefaultCheckColor;
    private int mCheckKenelColor = mDefaultCheckKenelColor;


    //==========含义to uncheck=============
    private static final String PROPERTY_NAME_UNCHECK_STROKE_SIZE = "UnCheckStrokeSize";
    /**
     * Each name keys one PropertyValuesHolder in changeState and is read back by the same string
     * in onAnimationUpdate; ofFloat values must be cast to float and ofInt values to int there, or
     * the cast fails.
     */
    private static final String PROPERTY_NAME_UNCHECK_STROKE_COLOR_ALPHA = "UnCheckStrokeColorAlpha";
    private static final String PROPERTY_NAME_UNCHECK_RADIUS = "UnCheckRadius";
    private static final String PROPERTY_NAME_UNCHECK_KENEL_COLOR = "UnCheckKenelColor";


    //==========状态变化=====================
    private static final String PROPERTY_NAME_CHECK_RADIUS = "CheckRadius";
    private static final String PROPERTY_NAME_CHECK_COLOR_ALPHA = "CheckColorAlpha";
    private static final String PROPERTY_NAME_CHECK_KENEL_RADIUS = "CheckKenelRadius";
    private static final String PROPERTY_NAME_CHECK_KENEL_COLOR_ALPHA = "CheckKenelColorAlpha";

    /**
     * Private, so callers go through Builder.build, which supplies a non-null stroke color.
     */
    private RadioButtonDrawable(int width, int height, int strokeSize, ColorStateList strokeColor, int radius, int innerRadius, int animDuration)
    {
        mWidth = width;
        mHeight = height;
        mAnimDuration = animDuration;
        mRadius = radius;
        mInnerRadius = innerRadius;
        mStrokeSize = strokeSize;
        mStrokeColor = strokeColor;

        // Only radii and stroke are seeded here; the animated colors keep their field defaults
        // until the first update.
        mUnCheckRadius = mRadius;
        mUnCheckStrokeSize = mStrokeSize;

        mCheckRadius = mRadius;
        mCheckKenelRadius = mInnerRadius;

        mRadioAnimator = new RadioAnimator();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Builds a fresh animator for the direction in mChecked. Cancelling a started animator fires
     * its onAnimationEnd, clearing mRunning, before the new start sets it again, so a quick
     * re-toggle restarts from the new start values.
     */
    private void changeState()
    {
        if (mValueAnimator != null)
        {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if (mChecked)
        {
            // Toward checked, the ring values are pinned at 0, the disc grows from half the radius
            // to full (18 gives 9 to 18) and fades in, and the kernel shrinks from the full radius
            // to mInnerRadius while its alpha rises from 0x4c, about 30%, to opaque.
            mValueAnimator = ValueAnimator.ofPropertyValuesHolder(
                    //--------uncheck-------------
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_UNCHECK_RADIUS, 0, 0),
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_UNCHECK_STROKE_SIZE, 0, 0),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_UNCHECK_STROKE_COLOR_ALPHA, 0x00, 0x00),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_UNCHECK_KENEL_COLOR, 0xFFFFFFFF, 0xFFFFFFFF),
                    //-------check------------
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_CHECK_RADIUS, 0.5f * mRadius, mRadius),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_CHECK_COLOR_ALPHA, 0x00, 0xff),
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_CHECK_KENEL_RADIUS, mRadius, mInnerRadius),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_CHECK_KENEL_COLOR_ALPHA, 0x4c, 0xff)
            );
        } else
        {
            // Toward unchecked, the ring shrinks its stroke and widens from 0.4 of the radius (18
            // gives 7.2 to 18). The check disc fades out, and its kernel is pinned at 0. The
            // stroke starts at 10dp of the system's density, so no Builder context is needed.
            mValueAnimator = ValueAnimator.ofPropertyValuesHolder(
                    //---------------unCheck----------------
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_UNCHECK_RADIUS, 0.4f * mRadius, mRadius),
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_UNCHECK_STROKE_SIZE, Math.round(10 * Resources.getSystem().getDisplayMetrics().density), mStrokeSize),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_UNCHECK_STROKE_COLOR_ALPHA, 0x00, 0xb3),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_UNCHECK_KENEL_COLOR, 0xFFFFFF, 0xFFFFFF),

                    //-----------------移除check--------------------
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_CHECK_RADIUS, mRadius, 0.5f * mRadius),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_CHECK_COLOR_ALPHA, 0xff, 0x00),


                    //----------------移除check kenel------------------
                    PropertyValuesHolder.ofFloat(PROPERTY_NAME_CHECK_KENEL_RADIUS, 0, 0),
                    PropertyValuesHolder.ofInt(PROPERTY_NAME_CHECK_KENEL_COLOR_ALPHA, 0x00, 0x00)
            );
        }

        // PathInterpolator exists only from API 21; older devices keep the animator's default
        // interpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mValueAnimator.setInterpolator(getShowCurveResistanceInterpolator());
        }

        // Duration in milliseconds, 360 with Builder defaults.
        mValueAnimator.setDuration(mAnimDuration);
        mValueAnimator.addUpdateListener(mRadioAnimator);
        mValueAnimator.addListener(mRadioAnimator);
        mValueAnimator.start();
    }


    /**
     * An inner class, so it writes the drawable's fields directly and calls invalidateSelf on it.
     */
    private class RadioAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            super.onAnimationEnd(animation);

            // Clearing mRunning sends draw back to the resting helpers, so the final frame uses
            // the configured sizes and colors.
            mRunning = false;

            // 通知绘制
            invalidateSelf();
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            super.onAnimationStart(animation);
            // Set at start so draw reads the animated fields from the first frame.
            mRunning = true;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {

            // 非选中
            mUnCheckRadius = (float) animation.getAnimatedValue(PROPERTY_NAME_UNCHECK_RADIUS);
            // Each value is read by the key used in changeState.
            mUnCheckStrokeSize = (float) animation.getAnimatedValue(PROPERTY_NAME_UNCHECK_STROKE_SIZE);
            int unCheckStrokeColorAlpha = (int) animation.getAnimatedValue(PROPERTY_NAME_UNCHECK_STROKE_COLOR_ALPHA);
            mUnCheckKenelColor = (int) animation.getAnimatedValue(PROPERTY_NAME_UNCHECK_KENEL_COLOR);

            // 选中
            mCheckRadius = (float) animation.getAnimatedValue(PROPERTY_NAME_CHECK_RADIUS);
            mCheckKenelRadius = (float) animation.getAnimatedValue(PROPERTY_NAME_CHECK_KENEL_RADIUS);
            int checkColorAlpha = (int) animation.getAnimatedValue(PROPERTY_NAME_CHECK_COLOR_ALPHA);
            int checkKenelColorAlpha = (int) animation.getAnimatedValue(PROPERTY_NAME_CHECK_KENEL_COLOR_ALPHA);

            // 修改颜色
            mUnCheckStrokeColor = getColor(mDefaultUnCheckStrokeColor, unCheckStrokeColorAlpha / 255f);
            // The animated alphas are 0..255, scaled against each base color's own alpha. For
            // example, 0xb3 / 255f is about 0.70, so the opaque grey stroke gets alpha 179.
            mCheckColor = getColor(mStrokeColor.getColorForState(getState(), mDefaultCheckColor), checkColorAlpha / 255f);
            // Kernel alpha is scaled against opaque white; 0x4c gives round(255 * 76 / 255) = 76.
            mCheckKenelColor = getColor(mDefaultCheckKenelColor, checkKenelColorAlpha / 255f);

            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // exactCenter returns float centers, so bounds 0..63 center at 31.5.
        final float cx = getBounds().exactCenterX();
        final float cy = getBounds().exactCenterY();
        // Each circle's setColor resets the paint's alpha, so the host's alpha fades a layer.
        final int count = mAlpha < 0xff ? canvas.saveLayerAlpha(null, mAlpha) : canvas.save();

        // Both directions draw the checked disc first and the unchecked ring over it.
        if (mRunning)
        {
            if (mChecked)
            {
                // 非选中到选中的动画
                drawCheckRunning(canvas, cx, cy);
                drawUnCheckRunning(canvas, cx, cy);
            } else
            {
                // 选中到非选中的动画
                drawCheckRunning(canvas, cx, cy);
                drawUnCheckRunning(canvas, cx, cy);
            }
        } else
        {
            // 非动画状态(默认)

            if (mChecked)
            {
                // 选中
                drawCheckDefault(canvas, cx, cy);
            } else
            {
                // 非选中
                drawUnCheckDefault(canvas, cx, cy);
            }
        }
        // Undoes either the plain save or the alpha layer.
        canvas.restoreToCount(count);
    }

    /**
     * FILL_AND_STROKE pushes the disc's edge mStrokeSize / 2 past mCheckRadius, where a STROKE
     * ring of the same radius ends.
     */
    private void drawCheckRunning(Canvas canvas, float cx, float cy)
    {
        mPaint.setColor(mCheckColor);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(cx, cy, mCheckRadius, mPaint);

        mPaint.setColor(mCheckKenelColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, mCheckKenelRadius, mPaint);
    }

    /**
     * The fill goes at the same radius after the stroke, so an opaque kernel color covers the
     * stroke's inner half, while a zero-alpha color leaves it as drawn.
     */
    private void drawUnCheckRunning(Canvas canvas, float cx, float cy)
    {
        mPaint.setColor(mUnCheckStrokeColor);
        mPaint.setStrokeWidth(mUnCheckStrokeSize);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mUnCheckRadius, mPaint);

        mPaint.setColor(mUnCheckKenelColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, mUnCheckRadius, mPaint);
    }

    /**
     * Resting checked disc reads its color from the state list for the current state, not from the
     * animated mCheckColor.
     */
    private void drawCheckDefault(Canvas canvas, float cx, float cy)
    {
        // draw stroke
        mPaint.setColor(mStrokeColor.getColorForState(getState(), mDefaultCheckColor));
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(cx, cy, mRadius, mPaint);

        // draw kenel
        mPaint.setColor(mDefaultCheckKenelColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, mInnerRadius, mPaint);
    }

    /**
     * Resting unchecked ring uses the default colors directly, not the animated fields.
     */
    private void drawUnCheckDefault(Canvas canvas, float cx, float cy)
    {
        // draw stroke
        mPaint.setColor(mDefaultUnCheckStrokeColor);
        mPaint.setStrokeWidth(mStrokeSize);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mRadius, mPaint);

        // draw kenel
        mPaint.setColor(mDefaultUnCheckKenelColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, mRadius, mPaint);

    }

    /**
     * Returns true only when state_checked flips, which asks the framework to redraw.
     */
    @Override
    protected boolean onStateChange(int[] state)
    {
        final boolean checked = hasState(state, android.R.attr.state_checked);

        boolean needRedraw = false;
        if (mChecked != checked)
        {
            mChecked = checked;
            needRedraw = true;
            // With animation off or in edit mode, mRunning stays false and draw jumps straight to
            // the resting state.
            if (!mInEditMode && mAnimEnable)
            {
                changeState();
            }
        }
        return needRedraw;
    }

    /**
     * Cancelling fires onAnimationEnd; mRunning is also cleared here in case no animator was
     * running.
     */
    @Override
    public void jumpToCurrentState()
    {
        super.jumpToCurrentState();
        if (mValueAnimator != null)
        {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        mRunning = false;
        invalidateSelf();
    }

    /**
     * Alpha is 0..255; draw uses a layer below 0xff.
     */
    @Override
    public void setAlpha(int alpha)
    {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        // Set on the shared paint, so it applies to every circle.
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        // Pixels outside the circles stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful()
    {
        // True, so the host passes state changes to onStateChange.
        return true;
    }

    /**
     * Read only at the next state change; a run already started continues.
     */
    public void setInEditMode(boolean b)
    {
        mInEditMode = b;
    }

    /**
     * Like edit mode, only consulted at the next state change.
     */
    public void setAnimEnable(boolean b)
    {
        mAnimEnable = b;
    }

    public boolean isAnimEnable()
    {
        return mAnimEnable;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mHeight;
    }

    @Override
    public int getMinimumWidth()
    {
        return mWidth;
    }

    @Override
    public int getMinimumHeight()
    {
        return mHeight;
    }

    //===============
    public static int dpToPx(Context context, int dp)
    {
        // Adding 0.5 before truncation rounds: 1dp at density 2.75 gives 3.25, then 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * A null array gives false; otherwise a linear scan for an exact match.
     */
    public static boolean hasState(int[] states, int state)
    {
        if (states == null)
            return false;
        for (int i : states)
        {
            if (i == state)
                return true;
        }
        return false;
    }

    /**
     * Scales the color's own alpha, keeping RGB: 0x80FF0000 at 0.5 gives round(128 * 0.5) = 64, so
     * 0x40FF0000.
     */
    public static int getColor(int color, float alphaPercent)
    {
        int alpha = Math.round(Color.alpha(color) * alphaPercent);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static PathInterpolator getShowCurveResistanceInterpolator()
    {
        // Control points (0.3, 0.77) and (0.3, 0.95) of a cubic curve from (0,0) to (1,1).
        return new PathInterpolator(0.3f, 0.77f, 0.3f, 0.95f);
    }

    /**
     * The no-arg constructor keeps the pixel defaults below; the attribute constructor replaces
     * each from styled attributes with dp-based fallbacks.
     */
    public static class Builder
    {
        private int mAnimDuration = 360;

        private int mStrokeSize = 4;

        private int mWidth = 64;

        private int mHeight = 64;

        private ColorStateList mStrokeColor;

        private int mRadius = 18;

        private int mInnerRadius = 10;

        /**
         * The application context of the most recent attribute-reading Builder.
         */
        public static Context mContext;

        public Builder(){}

        /**
         * Passes null attrs, so only the theme and the given style resource supply values.
         */
        public Builder(Context context, int defStyleRes){
            this(context, null, 0, defStyleRes);
        }

        /**
         * Width and height fall back to a dimension resource, stroke to 1dp, radius to 10dp, inner
         * radius to 4dp and duration to 360; the stroke color is null when the attribute is
         * absent.
         */
        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PelrivexRadioButtonDrawable, defStyleAttr, defStyleRes);
            width(ta.getDimensionPixelSize(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_width, context.getResources().getDimensionPixelSize(R.dimen.zs_default_click_area_size)));
            height(ta.getDimensionPixelSize(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_height, context.getResources().getDimensionPixelSize(R.dimen.zs_default_click_area_size)));
            strokeSize(ta.getDimensionPixelSize(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_strokeSize, RadioButtonDrawable.dpToPx(context, 1)));
            radius(ta.getDimensionPixelSize(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_radius, RadioButtonDrawable.dpToPx(context, 10)));
            innerRadius(ta.getDimensionPixelSize(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_innerRadius, RadioButtonDrawable.dpToPx(context, 4)));
            strokeColor(ta.getColorStateList(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_strokeColor));
            animDuration(ta.getInt(R.styleable.PelrivexRadioButtonDrawable_zs_rbd_animDuration, mAnimDuration));
            this.mContext = context.getApplicationContext();
            // Recycled after the last read; the TypedArray must not be used afterwards.
            ta.recycle();
        }

        /**
         * Each call creates a new drawable; a null stroke color is replaced by blue and kept in
         * the Builder.
         */
        public RadioButtonDrawable build()
        {
            // 默认选中颜色
            if (mStrokeColor == null)
                mStrokeColor = ColorStateList.valueOf(0xFF1BC1FF);//蓝色
            return new RadioButtonDrawable(mWidth, mHeight, mStrokeSize, mStrokeColor, mRadius,
                mInnerRadius, mAnimDuration);
        }

        /**
         * Each setter returns the Builder so calls can be chained.
         */
        public Builder width(int width)
        {
            this.mWidth = width;
            return this;
        }

        public Builder height(int height)
        {
            this.mHeight = height;
            return this;
        }

        public Builder strokeSize(int size)
        {
            this.mStrokeSize = size;
            return this;
        }

        /**
         * Wraps one color used for every state.
         */
        public Builder strokeColor(int color)
        {
            this.mStrokeColor = ColorStateList.valueOf(color);
            return this;
        }

        public
        Builder strokeColor(ColorStateList color)
        {
            this.mStrokeColor = color;
            return this;
        }

        public Builder radius(int radius)
        {
            this.mRadius = radius;
            return this;
        }

        public Builder innerRadius(int radius)
        {
            this.mInnerRadius = radius;
            return this;
        }

        public Builder animDuration(int duration)
        {
            this.mAnimDuration = duration;
            return this;
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown string. The single color
     * replaces the whole state list and reaches the animated check color at the next update.
     */
    public void setStrokeColor(String color){
        mStrokeColor = ColorStateList.valueOf(Color.parseColor(color));
        invalidateSelf();
    }

}
