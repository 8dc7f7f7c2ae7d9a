/*
 * Holds the settings for one EPD screen update and converts them to and from two encodings: a flat
 * int array through toArray and fillFromArray, and an Android Parcel through writeToParcel and the
 * private Parcel constructor that CREATOR calls. Each reader must take fields in exactly the order
 * its writer puts them, and the two orders differ. The copy constructor and setEpdParams clone the
 * custom animation array, and equals compares every field while treating two dithering values as
 * the same.
 */
package com.welrevo.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrevo.epd.Dithering;

import java.util.Arrays;

/**
 * EPD update parameters storage and methods to export/restore them from array of integer.
 */
public class EpdUpdateParams implements Parcelable {
    /**
     * writeToParcel packs mSkip and mColorInversion into one int using these bit masks. They must
     * stay distinct single bits so the Parcel constructor can test each one with a mask.
     */
    private static int EPD_UPDATE_FLAG_SKIP = 0x1;
    private static int EPD_UPDATE_FLAG_INVERT = 0x2;

    private int mEpdViewUpdateType;
    private int mEpdViewDithering;
    private int mUpdateModeAdaptiveTimeout;
    private int mSharpening;
    private int mContrast;
    private int mBrightness;
    private int mWhiteStretch;
    private int mBlackStretch;
    private boolean mSkip;
    private boolean mIsRegionalUpdate;
    private boolean mColorInversion;
    /**
     * Optional trailing int data, where null means none. Both the array and the Parcel encodings
     * carry it after the fixed fields.
     */
    private int[] mCustomAnimation;

    @Override
    public String toString() {
        // Produces a pipe-separated dump of every field in field order, showing the custom
        // animation only by its length or as null.
        return (new StringBuilder()).append("|").append(mEpdViewUpdateType).append("|")
                .append(mEpdViewDithering).append("|").append(mUpdateModeAdaptiveTimeout).append("|")
                .append(mSharpening).append("|").append(mContrast).append("|").append(mBrightness)
                .append("|").append(mWhiteStretch).append("|").append(mBlackStretch).append("|")
                .append(mSkip ? "true" : "false").append("|")
                .append(mIsRegionalUpdate ? "true" : "false").append("|")
                .append(mColorInversion ? "true" : "false").append("|")
                .append(mCustomAnimation == null ? "null" : String.valueOf(mCustomAnimation.length))
                .append("|").toString();
    }

    /**
     * Returns a new array holding a followed by b. Neither input is changed, and both must be
     * non-null.
     */
    private static int[] combine(int[] a, int[] b) {
        int length = a.length + b.length;
        int[] result = new int[length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Indexes 0 to 10 hold the eleven fields, with booleans stored as 1 or 0. Index 11 holds the
     * animation length, and the animation itself follows from index 12. For example, an animation
     * {5, 6} gives a 14-element array with 2 at index 11, while a null or empty animation gives
     * exactly 12 elements.
     */
    public int[] toArray() {
        int sizeOfCustomAnimation = mCustomAnimation == null ? 0 : mCustomAnimation.length;
        int[] array = {
                mEpdViewUpdateType, mEpdViewDithering, mUpdateModeAdaptiveTimeout,
                mSharpening, mContrast, mBrightness, mWhiteStretch, mBlackStretch,
                mSkip ? 1 : 0, mIsRegionalUpdate ? 1 : 0, mColorInversion ? 1 : 0,
                sizeOfCustomAnimation
        };
        if (sizeOfCustomAnimation > 0) {
            array = combine(array, mCustomAnimation);
        }
        return array;
    }

    /**
     * Reads the layout written by toArray, so the array needs at least 12 elements or an
     * ArrayIndexOutOfBoundsException is thrown. A boolean is true only when its value is exactly
     * 1. The animation is taken from index 12 to the end rather than by the stored count. When the
     * count is 0 or less, the current mCustomAnimation is kept unchanged.
     */
    public void fillFromArray(int[] array) {
        int i = 0;
        mEpdViewUpdateType = array[i++];
        mEpdViewDithering = array[i++];
        mUpdateModeAdaptiveTimeout = array[i++];
        mSharpening = array[i++];
        mContrast = array[i++];
        mBrightness = array[i++];
        mWhiteStretch = array[i++];
        mBlackStretch = array[i++];
        mSkip = array[i++] == 1;
        mIsRegionalUpdate = array[i++] == 1;
        mColorInversion = array[i++] == 1;

        int sizeOfCustomAnimation = array[i++];
        if (sizeOfCustomAnimation > 0) {
            mCustomAnimation = Arrays.copyOfRange(array, i, array.length);
        }
    }

    /**
     * Checks that the eight int fields are 0 and that inversion is off; mSkip, mIsRegionalUpdate
     * and the custom animation are ignored. A freshly constructed instance has white stretch 255,
     * so it does not count as default here.
     */
    public boolean isDefaultParams() {
        if( (mEpdViewUpdateType==0) &&
            (mEpdViewDithering ==0 ) &&
            (mUpdateModeAdaptiveTimeout ==0 ) &&
            (mSharpening==0) &&
            (mContrast==0) &&
            (mBrightness==0) &&
            (mWhiteStretch==0) &&
            (mBlackStretch==0) &&
            !mColorInversion ) {
            return true;
        } else return false;
    }
    public int getEpdViewUpdateType() {
        return mEpdViewUpdateType;
    }

    public void setEpdViewUpdateType(int mEpdViewUpdateType) {
        this.mEpdViewUpdateType = mEpdViewUpdateType;
    }

    public int getEpdViewDithering() {
        return mEpdViewDithering;
    }

    public void setEpdViewDithering(int mEpdViewDithering) {
        this.mEpdViewDithering = mEpdViewDithering;
    }

    public int getSharpening() {
        return mSharpening;
    }

    public void setSharpening(int mSharpening) {
        this.mSharpening = mSharpening;
    }

    public int getContrast() {
        return mContrast;
    }

    public void setContrast(int mContrast) {
        this.mContrast = mContrast;
    }

    public int getBrightness() {
        return mBrightness;
    }

    public void setBrightness(int mBrightness) {
        this.mBrightness = mBrightness;
    }

    public int getWhiteStretch() {
        return mWhiteStretch;
    }

    public void setWhiteStretch(int mWhiteStretch) {
        this.mWhiteStretch = mWhiteStretch;
    }

    public int getBlackStretch() {
        return mBlackStretch;
    }

    public int getUpdateModeAdaptiveTimeout() {
        return mUpdateModeAdaptiveTimeout;
    }

    public void setBlackStretch(int mBlackStretch) {
        this.mBlackStretch = mBlackStretch;
    }

    public void setUpdateModeAdaptiveTimeout(int updateModeAdaptiveTimeout) {
        this.mUpdateModeAdaptiveTimeout = updateModeAdaptiveTimeout;
    }

    public boolean isIsRegionalUpdate() {
        return mIsRegionalUpdate;
    }

    public void setIsRegionalUpdate(boolean mIsRegionalUpdate) {
        this.mIsRegionalUpdate = mIsRegionalUpdate;
    }

    public boolean isColorInversion() {
        return mColorInversion;
    }

    public void setColorInversion(boolean colorInversion) {
        this.mColorInversion = colorInversion;
    }

    public boolean getSkip() {
        return mSkip;
    }

    public void setSkip(boolean skip) {
        this.mSkip = skip;
    }

    public int[] getCustomAnimation() {
            return mCustomAnimation;
    }

    public void setCustomAnimation(int[] mCustomAnimation) {
        this.mCustomAnimation = mCustomAnimation;
    }

    /**
     * mIsRegionalUpdate and mColorInversion start false and mCustomAnimation starts null through
     * Java field defaults.
     */
    public EpdUpdateParams() {
        mEpdViewUpdateType = 0;
        mEpdViewDithering = Dithering.DITHER_ATKINSON;
        mUpdateModeAdaptiveTimeout = 0;
        mSharpening = 0;
        mContrast = 0;
        mBrightness = 0;
        mWhiteStretch = 255;
        mBlackStretch = 0;
        mSkip = false;
    }

    /**
     * arg must be non-null. The animation array is cloned, so the two objects do not share it
     * after the copy.
     */
    public EpdUpdateParams(EpdUpdateParams arg) {
        setEpdParams(arg);
    }

    /**
     * Overwrites every field from arg, and sets the animation to null when arg has none. The clone
     * means later edits to the contents of either array do not reach the other object.
     */
    public void setEpdParams(EpdUpdateParams arg) {
        mSkip = arg.getSkip();
        mEpdViewUpdateType = arg.getEpdViewUpdateType();
        mEpdViewDithering = arg.getEpdViewDithering();
        mSharpening = arg.getSharpening();
        mContrast = arg.getContrast();
        mBrightness = arg.getBrightness();
        mWhiteStretch = arg.getWhiteStretch();
        mBlackStretch = arg.getBlackStretch();
        mIsRegionalUpdate = arg.isIsRegionalUpdate();
        mColorInversion = arg.isColorInversion();
        mUpdateModeAdaptiveTimeout = arg.getUpdateModeAdaptiveTimeout();
        mCustomAnimation = arg.getCustomAnimation() == null ? null : arg.getCustomAnimation().clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EpdUpdateParams)) {
            return false;
        }
        EpdUpdateParams other = (EpdUpdateParams) obj;
        // The final term treats two null animations as equal and one null with one non-null as
        // unequal; otherwise it compares contents with Arrays.equals.
        if (this != other) {
            // dithering modes 0 and 3 are treated as equal
            return mSkip == other.mSkip &&
                    mEpdViewUpdateType == other.mEpdViewUpdateType &&
                    (mEpdViewDithering == other.mEpdViewDithering ||
                        (mEpdViewDithering == Dithering.DITHER_DEFAULT &&
                                other.mEpdViewDithering == Dithering.DITHER_ATKINSON_BINARY) ||
                        (mEpdViewDithering == Dithering.DITHER_ATKINSON_BINARY &&
                                other.mEpdViewDithering == Dithering.DITHER_DEFAULT)) &&
                    mSharpening == other.mSharpening &&
                    mContrast == other.mContrast &&
                    mBrightness == other.mBrightness &&
                    mWhiteStretch == other.mWhiteStretch &&
                    mBlackStretch == other.mBlackStretch &&
                    mIsRegionalUpdate == other.mIsRegionalUpdate &&
                    mColorInversion == other.mColorInversion &&
                    mUpdateModeAdaptiveTimeout == other.mUpdateModeAdaptiveTimeout &&
                    !((mCustomAnimation != null || other.mCustomAnimation != null) &&
                            (mCustomAnimation == null || other.mCustomAnimation == null ||
                                    !Arrays.equals(mCustomAnimation, other.mCustomAnimation)));
        } else return true;
    }

    /**
     * Parcel readers rebuild instances through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EpdUpdateParams> CREATOR = new Parcelable.Creator<EpdUpdateParams>() {
        @Override
        public EpdUpdateParams createFromParcel(Parcel in) {
            return new EpdUpdateParams(in);
        }

        @Override
        public EpdUpdateParams[] newArray(int size) {
            return new EpdUpdateParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is: a flags int holding the skip and inversion bits, then the seven
     * remaining int settings, then the regional flag followed by the timeout, then the animation
     * length (-1 for null), then the array. For example, with skip and inversion both on, the
     * flags int is 3. This order differs from toArray and must match the Parcel constructor
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int updateFlags = 0x0;
        if (mSkip) updateFlags |= EPD_UPDATE_FLAG_SKIP;
        if (mColorInversion) updateFlags |= EPD_UPDATE_FLAG_INVERT;

        dest.writeInt(updateFlags);
        dest.writeInt(mEpdViewUpdateType);
        dest.writeInt(mEpdViewDithering);
        dest.writeInt(mSharpening);
        dest.writeInt(mContrast);
        dest.writeInt(mBrightness);
        dest.writeInt(mWhiteStretch);
        dest.writeInt(mBlackStretch);
        dest.writeInt(mIsRegionalUpdate ? 1 : 0);
        dest.writeInt(mUpdateModeAdaptiveTimeout);
        // Writing -1 keeps null distinct from an empty array, which is written as length 0 and
        // read back as an empty array.
        dest.writeInt(mCustomAnimation == null ? -1 : mCustomAnimation.length);
        if (mCustomAnimation != null) dest.writeIntArray(mCustomAnimation);
    }

    /**
     * Mirrors writeToParcel field by field, and ignores any flag bits other than the two masks.
     */
    private EpdUpdateParams(Parcel in) {
        int updateFlags = in.readInt();
        mSkip = (updateFlags & EPD_UPDATE_FLAG_SKIP) != 0;
        mColorInversion = (updateFlags & EPD_UPDATE_FLAG_INVERT) != 0;

        mEpdViewUpdateType = in.readInt();
        mEpdViewDithering = in.readInt();
        mSharpening = in.readInt();
        mContrast = in.readInt();
        mBrightness = in.readInt();
        mWhiteStretch = in.readInt();
        mBlackStretch = in.readInt();
        mIsRegionalUpdate = in.readInt() == 1;
        mUpdateModeAdaptiveTimeout = in.readInt();

        int arrayLength = in.readInt();
        // Parcel.readIntArray reads the length that writeIntArray stored and throws if it differs
        // from arrayLength, which is why the array is first sized from the separate length int.
        if (arrayLength != -1) {
            mCustomAnimation = new int[arrayLength];
            in.readIntArray(mCustomAnimation);
        }
    }
}
