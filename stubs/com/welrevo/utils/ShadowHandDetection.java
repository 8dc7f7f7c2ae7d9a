// A stand-in for the device's hand-detection natives of HandDetection: a Robolectric shadow
// (needs the class in instrumentedPackages). A detection blocks, as on the device, until the
// host's part reports which side the hand holds the phone from.
package com.welrevo.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HandDetection.class)
public class ShadowHandDetection {
    /** Threads blocked in a detection, waiting for a hand. */
    private static final BlockingQueue<Thread> sWaiting = new LinkedBlockingQueue<>();
    private static final BlockingQueue<Integer> sResults = new LinkedBlockingQueue<>();

    @Implementation
    protected static long nativeInit() {
        return 1;
    }

    @Implementation
    protected static int nativeStartDetection(long data) {
        try {
            sWaiting.put(Thread.currentThread());
            return sResults.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return HandDetection.RESULT_FRONT_UNTRUSTED;
        }
    }

    /**
     * The host's part: the hand sensor sees result (a HandDetection.RESULT_* value). Returns true
     * once the detection thread has delivered the result and ended; false if no detection was
     * running, or it did not end, within a minute (a generous bound for a loaded machine).
     */
    public static boolean report(int result) throws InterruptedException {
        Thread detecting = sWaiting.poll(60, TimeUnit.SECONDS);
        if (detecting == null) {
            return false;
        }
        sResults.put(result);
        detecting.join(60_000);
        return !detecting.isAlive();
    }
}
