// A stand-in for the device's OEM info partition behind OemInfoNative's natives (liboeminfo): a
// Robolectric shadow keeping the elements by id and secret. Needs "com.pelrivex.oeminfo" in
// instrumentedPackages.
package com.pelrivex.shadows;

import com.pelrivex.oeminfo.OemInfoNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(OemInfoNative.class)
public class ShadowOemInfoNative {
    private static final Map<String, byte[]> sElems = new HashMap<>();

    private static String key(String id, String secret) {
        return id + "\n" + secret;
    }

    /** Returns 0: written. */
    @Implementation
    protected static synchronized int setElem(String id, String secret, byte[] data) {
        sElems.put(key(id, secret), data.clone());
        return 0;
    }

    /** An element never written reads as empty. */
    @Implementation
    protected static synchronized byte[] getElem(String id, String secret) {
        byte[] data = sElems.get(key(id, secret));
        return data != null ? data.clone() : new byte[0];
    }

    @Resetter
    public static synchronized void reset() {
        sElems.clear();
    }
}
