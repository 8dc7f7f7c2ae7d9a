/*
 * Draws a two-segment checkmark-style arrow inside a square of side mBoxSize, animated by a
 * percent the caller sets before each draw. At percent 0 or below nothing is drawn; at 1 or above
 * a shown arrow is drawn whole. Between those values the arrow is rotated and scaled about the box
 * centre and drawn in part by drawLineAnimation, growing when mIsShowUp is set and shrinking
 * otherwise. Every segment is drawn in a frame rotated 45 degrees about the centre, and each
 * transform is undone before draw returns. Size and stroke are set by setArrowShape or
 * setCheckBoxArrowShape, and both finish with resize.
 */
package com.pelrivex.widget.checkbox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class PelrivexArrowShape extends Shape{

    // The percent of the animation, may be 1.0, 0.95, 0.90 ... 
    private float mAnimationPercent = 1;
    private boolean mIsInverseAnimation = false;
    private boolean mIsShowUp = false;
    private boolean mIsRunning = false;

    private float mBoxSize;
    private float mOneThirdBoxSize;
    private float mInterpolatedTime;

    private float mArrowLeft;
    private float mArrowTop;
    private float mArrowStrokeWidth;
    private float mArrowRadius;
    private float mHalfStrokeWidth; // this records stroke's half width;

    /**
     * Vertex positions as fractions of mBoxSize in the rotated drawing frame: start, corner and
     * end. With a box of 90, the start is (29.7, 56.25), the corner (49.95, 56.25) and the end
     * (49.95, 18.9).
     */
    private float mStartPercentX = 0.33f;
    private float mStartPercentY = .625f;
    private float mMiddlePercentX = .555f;
    private float mMiddlePercentY = .625f;
    private float mEndPercentX = .555f;
    private float mEndPercentY = .21f;


    /**
     * Degrees through which the arrow turns while animating.
     */
    private int ARROW_ROTATE_ANIMATION = 75;
    /**
     * Degrees by which every segment's frame is rotated about the box centre.
     */
    private int ARROW_ROTATE_LINE = 45;
    /**
     * Scale at the start of a show-up or the end of a hide; it moves linearly to 1.
     */
    private float ARROW_SCALE_MIN = 0.2f;

    public PelrivexArrowShape(float boxSize, boolean isRoundEdge) {
        // The default stroke is one ninth of the box, for example 10 for a 90-pixel box.
        setArrowShape(boxSize, isRoundEdge, boxSize / 9);
    }

    public PelrivexArrowShape(float boxSize, boolean isRoundEdge, float arrowStrokeWidth) {
        setArrowShape(boxSize, isRoundEdge, arrowStrokeWidth);
    }

    PelrivexArrowShape(float boxSize, boolean isRoundEdge, boolean isWithoutBorder) {
        setCheckBoxArrowShape(boxSize, isRoundEdge, isWithoutBorder);
    }

    public void setArrowShape(float boxSize, boolean isRoundEdge, float arrowStrokeWidth) {
        mBoxSize = boxSize;
        mOneThirdBoxSize = boxSize / 3;
        mArrowStrokeWidth = arrowStrokeWidth;

        mHalfStrokeWidth = mArrowStrokeWidth / 2;

        mArrowRadius = isRoundEdge ? 0 : mHalfStrokeWidth;

        mArrowLeft = boxSize / 4;
        mArrowTop = boxSize / 4;
        // Shape.resize makes the shape report boxSize by boxSize.
        resize(boxSize, boxSize);
    }

    public void setInterpolatedTime(float interpolatedTime) {
        mInterpolatedTime = interpolatedTime;
    }

    public float getInterpolatedTime() {
        return mInterpolatedTime;
    }

    public void setAnimationPercent(float animationPercent) {
        mAnimationPercent = animationPercent;
    }

    public float getAnimationPercent() {
        return mAnimationPercent;
    }

    public void setIsInverseAnimation(boolean isInverse) {
        mIsInverseAnimation = isInverse;
    }

    public boolean isInverseAnimation() {
        return mIsInverseAnimation;
    }

    public void setIsRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setIsShowUp(boolean isShowUp) {
        mIsShowUp = isShowUp;
    }

    public boolean isShowUp() {
        return mIsShowUp;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {    	
        // A percent of zero or below draws nothing, whatever mIsShowUp is.
        if(mAnimationPercent <= 0){
            return;
        }else if(mAnimationPercent > 0 && mAnimationPercent < 1){
            if (mIsShowUp) {
                // This rotation is made outside the save below, so it is undone explicitly after
                // the restore.
                canvas.rotate(ARROW_ROTATE_ANIMATION,  mBoxSize / 2, mBoxSize / 2);
            }
            int arrowCanvas = canvas.save();
            // Math.pow(x, 1) equals x, so the scale is linear. Showing at 0.5 gives 0.2 + 0.8 *
            // 0.5 = 0.6, and hiding at 0.25 gives 0.2 + 0.8 * 0.75 = 0.8.
            float arrowScale = mIsShowUp ? ( ARROW_SCALE_MIN + (1 - ARROW_SCALE_MIN) * (float) (Math.pow(mAnimationPercent, 1) )) : ( ARROW_SCALE_MIN + (1 - ARROW_SCALE_MIN) * (float)(Math.pow(1 - mAnimationPercent, 1) ));
            // With the pre-rotation, a show-up turns by 75 * (1 - percent) net, going from 75 to
            // 0. A hide turns from 0 up to 75 * percent.
            float arrowRotate = mIsShowUp ? (-ARROW_ROTATE_ANIMATION * mAnimationPercent) : (ARROW_ROTATE_ANIMATION *mAnimationPercent);
            canvas.rotate(arrowRotate, mBoxSize / 2, mBoxSize / 2);
            canvas.scale(arrowScale, arrowScale, mBoxSize / 2, mBoxSize / 2);
            int lineCanvas = canvas.save();
            drawLineAnimation(canvas, paint);
            canvas.restoreToCount(lineCanvas);
            canvas.restoreToCount(arrowCanvas);
            if (mIsShowUp) {
                canvas.rotate(-ARROW_ROTATE_ANIMATION,  mBoxSize / 2, mBoxSize / 2);
            }
        }else{
        	// At full percent only a shown arrow is drawn; a hidden one draws nothing.
        	if(mIsShowUp){
                drawLine(canvas, paint, mBoxSize * mStartPercentX, mBoxSize * mStartPercentY, 
                        mBoxSize * mMiddlePercentX, mBoxSize * mMiddlePercentY,
                        mBoxSize * mEndPercentX, mBoxSize * mEndPercentY);
        	}
        }
    }

    private void drawLineAnimation(Canvas canvas, Paint paint){
        // The first leg is horizontal and the second vertical. The drawn length lineOffset is
        // their sum times percent, or times 1 - percent when hiding. With a box of 90 the legs are
        // 20.25 and 37.35, for a sum of 57.6.
        float lineFirst = mBoxSize * (mMiddlePercentX - mStartPercentX);
        float lineSecond = mBoxSize * (mMiddlePercentY - mEndPercentY);
        float lineMax = lineFirst + lineSecond;
        float lineOffset = 0;
        if(mIsShowUp){
            lineOffset = lineMax * mAnimationPercent;
        }else{
            lineOffset = lineMax * (1 - mAnimationPercent);
        }

        // While the drawn length is within the first leg, the corner and end both sit at the
        // growing tip, so the second segment shrinks to the tip. For example, showing at 0.25 with
        // a box of 90 gives 14.4, which is under 20.25.
        if(lineOffset <= lineFirst){
            drawLine(canvas, paint, mBoxSize * mStartPercentX, mBoxSize * mStartPercentY, 
                    mBoxSize * mStartPercentX + lineOffset, mBoxSize * mMiddlePercentY,
                    mBoxSize * mStartPercentX + lineOffset, mBoxSize * mMiddlePercentY);
        }else{
            // Past the first leg, the rest climbs the vertical leg from the corner. Showing at
            // 0.75 gives 43.2 - 20.25 = 22.95 of the 37.35 leg.
            lineOffset = lineOffset - lineFirst;
            drawLine(canvas, paint, mBoxSize * mStartPercentX, mBoxSize * mStartPercentY, 
                    mBoxSize * mMiddlePercentX, mBoxSize * mMiddlePercentY,
                    mBoxSize * mEndPercentX, mBoxSize * mMiddlePercentY - lineOffset );
        }
    }

    private void drawLine(Canvas canvas, Paint paint, float startX, float startY, float middleX, float middleY, float endX, float endY){
        paint.setStrokeWidth(mArrowStrokeWidth);
        // The second segment starts half a stroke below the corner, so it reaches the lower edge
        // of the horizontal stroke and fills the joint.
        float offsetArrow = paint.getStrokeWidth() / 2;
        // Rotated about the centre and turned back after both lines, so the caller's canvas
        // transform is left as it was.
        canvas.rotate(ARROW_ROTATE_LINE,  mBoxSize / 2, mBoxSize / 2);
        canvas.drawLine(startX, startY, middleX, middleY, paint);
        canvas.drawLine(middleX, middleY + offsetArrow, endX, endY, paint);
        canvas.rotate(-ARROW_ROTATE_LINE,  mBoxSize / 2, mBoxSize / 2);
    }

    /**
     * Checkbox variant: the stroke is 2/27 of the box (6.67 for a box of 90) and the radius is 0.
     * The inset is a quarter of the box without a border and 5/18 with one (25 for a box of 90).
     */
    void setCheckBoxArrowShape(float boxSize, boolean isRoundEdge, boolean isWithoutBorder) {
        mBoxSize = boxSize;
        mOneThirdBoxSize = mBoxSize / 3;
        mArrowStrokeWidth = mBoxSize * 2 / 27;

        mHalfStrokeWidth = mArrowStrokeWidth / 2;

        mArrowRadius = 0;

        mArrowLeft = isWithoutBorder ? mBoxSize / 4 : boxSize * 5 / 18;
        mArrowTop = isWithoutBorder ? mBoxSize / 4 : boxSize * 5 / 18;
        resize(boxSize, boxSize);
    }
}
