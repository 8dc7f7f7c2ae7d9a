/*
 * Exposes native functions from the "oeminfo" library for opening and closing a store and for
 * reading or writing elements and byte ranges by ID.
 */
package com.pelrivex.oeminfo;

public class OemInfoNative {

    static {
        System.loadLibrary("oeminfo");
    }
    public static native void openOemInfo();
    public static native void closeOemInfo();
    public static native int setElem(String ID, String secret, byte[] data);
    public static native byte[] getElem(String ID, String secret);
    public static native int setData(String ID, int idx, int length, byte[] data);
    public static native byte[] getData(String ID, int idx, int length);

}
