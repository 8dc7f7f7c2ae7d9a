/*
 * Listens to the sensor of type 33171016 and reports changes in its reading to a single callback.
 * startListener registers this object at the fastest rate, but only when the config flag enables
 * detection. Each event takes a two-second wake lock and is passed to handleHallSensorEvent. That
 * method feeds the value into the static State tracker, which keeps the previous and current
 * readings and maps a change to one of four codes through check(). Because State is static, all
 * detector instances share one reading history. mLock serialises start and cancel but not event
 * delivery.
 */
package com.melrazo.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.pelrivex.R;

public class SmartCoverDetector implements SensorEventListener {

    private static final boolean DEBUG = true;
    private static final String TAG = SmartCoverDetector.class.getSimpleName();

    public interface SmartCoverDetectorCallback {
        public void onResult(int result);
    }

    private final Handler mHandler = new Handler();

    private final Object mLock = new Object();
    private long startTime = 0;

    /**
     * Readings are floats compared against these int codes, so only exact values from 0 to 4 can
     * match a transition.
     */
    public static class State {
        public static final int ALL_CLOSED = 0;
        public static final int FRONT_OPEN = 1;
        public static final int FRONT_CLOSE = 2;
        public static final int BACK_OPEN = 3;
        public static final int BACK_CLOSE = 4;

        private static float mLastState;
        private static float mCurrentState;

        public static void init(float state) {
            mCurrentState = state;
            mLastState = state;
        }

        public static void update(float newState) {
            // A repeated value leaves mLastState as it was. handleHallSensorEvent does not call
            // check() for it, so a duplicate reading reports nothing.
            if (mCurrentState != newState) {
                mLastState = mCurrentState;
                mCurrentState = newState;
            }
        }

        /**
         * Builds the code from the previous and current readings. For example, last 2 and current
         * 0 give FRONT_OPEN (1), last 0 and current 2 give FRONT_CLOSE (2), and last 1 and current
         * 0 give BACK_OPEN (3). Unlisted pairs, such as 3 to 4, give 0.
         */
        public static int check() {
            int ret = 0; // 0 when no transition matches
            if ((mLastState == FRONT_CLOSE && mCurrentState == ALL_CLOSED)
                || (mLastState == BACK_OPEN && mCurrentState == FRONT_OPEN)) {
                ret = FRONT_OPEN;
            } else if ((mLastState == ALL_CLOSED && mCurrentState == FRONT_CLOSE)
                    || (mLastState == FRONT_OPEN && mCurrentState == BACK_OPEN)) {
                ret = FRONT_CLOSE;
            } else if ((mLastState == FRONT_OPEN && mCurrentState == ALL_CLOSED)
                    || (mLastState == BACK_OPEN && mCurrentState == FRONT_CLOSE)) {
                ret = BACK_OPEN;
            } else if ((mLastState == ALL_CLOSED && mCurrentState == FRONT_OPEN)
                    || (mLastState == FRONT_CLOSE && mCurrentState == BACK_OPEN)) {
                ret = BACK_CLOSE;
            }
            Log.d(TAG, "check mLastState=" + mLastState + " mCurrentState="
                    + mCurrentState + " ret=" + ret);
            return ret;
        }
    }

    private boolean mInitState = false;
    private Context mContext;
    private SensorManager mSensorManager;
    private SmartCoverDetectorCallback mCallback;

    private PowerManager.WakeLock mWakeLock;
    private boolean mSupportHallDetection;

    public SmartCoverDetector(Context context) {
        Log.d(TAG, "SmartCoverDetector");
        mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // Not reference-counted, so the repeated acquire(2000) calls in onSensorChanged keep one
        // hold whose timeout restarts with each event instead of stacking holds.
        mWakeLock.setReferenceCounted(false);

        // Read only once here. When it is false, startListener returns before registering
        // anything.
        mSupportHallDetection = mContext.getResources().getBoolean(R.bool.config_supportHallDetection);
    }

    public void startListener(SmartCoverDetectorCallback callback) {
        Log.d(TAG, "startListener callback=" + callback
                + " mSupportHallDetection=" + mSupportHallDetection);
        if (callback == null || !mSupportHallDetection) {
            return;
        }

        synchronized (mLock) {
            // Records the registration time so onSensorChanged can log the delay from start to
            // each event.
            startTime = System.currentTimeMillis();
            mCallback = callback;
            // Returns null when the device has no sensor of this type. registerListener then
            // returns false, and the failure branch clears the callback.
            final Sensor hallSensor = mSensorManager.getDefaultSensor(33171016);
            if (!mSensorManager.registerListener(this, hallSensor, SensorManager.SENSOR_DELAY_FASTEST)) {
                Log.d(TAG, "register hallSensor Listener failed");
                mCallback = null;
                return;
            }
        }
    }

    /**
     * A second call finds mCallback null and does nothing.
     */
    public void cancel() {
        synchronized (mLock) {
            if (mCallback != null) {
                mCallback = null;
                mSensorManager.unregisterListener(this);
            }
        }
    }

    private void handleHallSensorEvent(float hallValue) {
        // The first reading only seeds State and produces no callback. mInitState is never reset,
        // so after a restart the first reading is compared against the old state. A reading equal
        // to the current state, such as the one redelivered on registration, reports nothing.
        if (!mInitState) {
            State.init(hallValue);
            mInitState = true;
        } else if (hallValue != State.mCurrentState) {
            State.update(hallValue);
            mCallback.onResult(State.check());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Filters on the same type number that startListener registers for.
        if (event.sensor.getType() == 33171016) {
            float hallValue = event.values[0];
            Log.d(TAG, "onSensorChanged hallValue=" + hallValue);
            // Keeps the CPU awake for up to 2000 ms while the reading is processed and the
            // callback runs.
            mWakeLock.acquire(2000);
            handleHallSensorEvent(hallValue);
            Log.d(TAG, "hallTime: " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
