// A stand-in for the "epd_keyguard" system service (IEpdKeyguardManager): it keeps which keyguard
// shows on the front and on the back (EPD) screen, which screen is active, and whether the back
// screen is interactive and was detected as the one facing the user.
package com.welrevo.keyguard;

public class EpdKeyguardService extends IEpdKeyguardManager.Stub {
    private boolean mDefaultKeyguardShowing = true;
    private boolean mEpdKeyguardShowing = true;
    private boolean mEpdActive;
    private boolean mEpdScreenDetected;

    /** The host's part: what screen detection found (true when the back screen faces the user). */
    public synchronized void setEpdScreenDetected(boolean detected) {
        mEpdScreenDetected = detected;
    }

    @Override
    public synchronized void switchToFront() {
        mEpdActive = false;
    }

    @Override
    public synchronized void switchToEpd() {
        mEpdActive = true;
    }

    /** A fingerprint accepted on the front: the front keyguard goes and the front is active. */
    @Override
    public synchronized void handleDefaultFingerprintInteraction() {
        mDefaultKeyguardShowing = false;
        mEpdActive = false;
    }

    /** A fingerprint accepted for the back: the back keyguard goes and the back is active. */
    @Override
    public synchronized void handleEpdFingerprintInteraction() {
        mEpdKeyguardShowing = false;
        mEpdActive = true;
    }

    @Override
    public synchronized boolean isDefaultKeyguardShowing() {
        return mDefaultKeyguardShowing;
    }

    @Override
    public synchronized void showDefaultKeyguard() {
        mDefaultKeyguardShowing = true;
    }

    @Override
    public synchronized void hideDefaultKeyguard(boolean animate) {
        mDefaultKeyguardShowing = false;
    }

    @Override
    public synchronized boolean isEpdKeyguardShowing() {
        return mEpdKeyguardShowing;
    }

    @Override
    public synchronized void showEpdKeyguard() {
        mEpdKeyguardShowing = true;
    }

    @Override
    public synchronized void hideEpdKeyguard(boolean animate) {
        mEpdKeyguardShowing = false;
    }

    /** The back screen takes input while it is the active screen. */
    @Override
    public synchronized boolean isEpdInteractive() {
        return mEpdActive;
    }

    @Override
    public synchronized boolean isEpdScreenDetected() {
        return mEpdScreenDetected;
    }
}
