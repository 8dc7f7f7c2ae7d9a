/*
 * Detects that the device has been turned over after listen, calling onRotated when a combined
 * sensor score crosses a threshold, or onTimedOut when a deadline posted on the Handler fires
 * first. listen resets state under mLock, takes a wakelock through EpdManager, registers the
 * accelerometer and gyroscope, and may show a centered toast and vibrate. The first accelerometer
 * reading fixes a target vector; each later one is scored against it together with a leaky
 * integral of gyro rates. Success, timeout and cancel all unregister the sensors, release the
 * wakelock and clear mCallback, so each listen yields at most one callback.
 */
package com.welrevo.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melrazo.sdk.EpdManager;

/**
 * This class could be used by activity which should be rotated.
 * If screen rotation event would happen in some buffer time after call 'listen' method, your
 * callback would be called. Screen rotation event would be detect via sensors.
 * You can cancel waiting by calling 'cancel'.
 */
public final class ScreenRotation implements SensorEventListener {
    private final static String TAG = "ScreenRotation";
    /**
     * Constant true, so calculateRotation logs on every accelerometer event.
     */
    private final static boolean DEBUG = true;

    private static final int TIME_DELAY = 50; // 50 msec
    /**
     * The combined angle must be strictly greater than this for a rotation to count.
     */
    private static final float ROTATION_VALUE_THRESHOLD = 0.65f;
    /**
     * Subtracted from the larger integrated X or Y gyro value, so integrals up to 1.3 add nothing
     * to the score.
     */
    private static final float GYRO_VALUE_THRESHOLD = 1.3f;
    /**
     * Timestamps are in nanoseconds, so rate times elapsed ns over 5e8 is rate times seconds times
     * 2; a 50 ms step (5e7 ns) adds rate * 0.1.
     */
    private static final int GYRO_NORMALIZATION_VALUE = 500000000;
    /**
     * Every gyro event first scales the stored integral by 0.95; after 20 still events a value
     * keeps about 0.36 of itself.
     */
    private static final float GYRO_LEAK = 0.95f;
    private static final float GYRO_ANGLE_COEFFICIENT = 1.7f;
    /**
     * The accelerometer term's largest weight; the gyro always keeps at least 0.3.
     */
    private static final float MAX_ACCELEROMETER_PRIORITY = 0.7f;
    public static final long TIMEOUT_DEFAULT = 6 * 1000;

    /**
     * Both methods run while mLock is held, on the thread that delivered the sensor event or on
     * the Handler's thread.
     */
    public interface ScreenRotationCallback {
        public void onRotated();
        public void onTimedOut();
    }

    private Context mContext;
    private Handler mHandler;
    private ScreenRotationCallback mCallback;
    private Toast mToast;

    private final Object mLock = new Object();
    /**
     * Null until the first accelerometer event after listen.
     */
    private float[] mTargetAccelerometer;
    private float mTargetAccelerometerLength;
    private float[] mLastAccelerometer;
    private float[] mGyroValue;
    /**
     * Zero means no gyro event has been seen since listen.
     */
    private long mGyroLastTimestamp;
    private boolean mRotationHappened = false;

    private SensorManager mSensorManager;
    private EpdManager mEpdManager;

    public ScreenRotation(Context context) {
        mContext = context;
        // Binds to the Looper of the constructing thread, which then runs the timeout.
        mHandler = new Handler();

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mEpdManager = EpdManager.getInstance(context);
    }

    public void listen(ScreenRotationCallback listener) {
        listen(listener, TIMEOUT_DEFAULT);
    }

    public void listen(ScreenRotationCallback listener, long timeout) {
        listen(listener, timeout, null, -1);
    }

    public void listen(ScreenRotationCallback callback, long timeout, String toastText, long vibration) {
        Log.d(TAG, "listen callback=" + callback + " timeout="+ timeout +
              " toastMessage=" + toastText + " vibrationTime=" + vibration);
        // A null callback changes nothing, so an earlier listen keeps running.
        if (callback == null)
            return;

        synchronized (mLock) {
            mCallback = callback;
            mRotationHappened = false;
            mTargetAccelerometer = null;
            mGyroValue = new float[3];
            mGyroLastTimestamp = 0;

            startListeningLocked();

            // Zero or negative means no deadline only for the system uid; listen(cb, 0) from any
            // other uid posts 6000 ms.
            if (timeout <= 0 && Process.myUid() != Process.SYSTEM_UID) {
                timeout = TIMEOUT_DEFAULT;
            }
            // An earlier call's timeout is dropped, so this call ends at its own deadline only.
            mHandler.removeCallbacks(mTimeoutRunnable);
            if (timeout > 0) {
                mHandler.postDelayed(mTimeoutRunnable, timeout);
            }

            if (toastText != null) {
                mToast = Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT);
                // Center the toast text
                TextView tv = (TextView) mToast.getView().findViewById(android.R.id.message);
                tv.setGravity(Gravity.CENTER);
                mToast.show();
            }

            // The shorter overloads pass -1, which skips vibration; vibrator errors are swallowed
            // so listen still completes.
            if (vibration > 0) {
                try {
                    final Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(vibration);
                } catch (Exception e) {
                    // ignore error
                }
            }
        }
    }

    public void cancel() {
        // Does not remove the posted timeout; when it later runs it finds mCallback null and calls
        // nothing.
        if (mCallback == null)
            return;
        synchronized (mLock) {
            stopListeningLocked();
            cancelToast();
            mCallback = null;
        }
    }

    public void cancelToast() {
        // Checked without the lock as a fast path, then again inside it, since another thread may
        // clear mToast in between.
        if (mToast == null)
            return;
        synchronized (mLock) {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }
    }

    private void startListeningLocked() {
        // Paired with releaseWakelock in stopListeningLocked; 50000 below is the sampling period
        // in microseconds, about 20 events per second.
        mEpdManager.acquireWakelock(0, false);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                50000);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                50000);
    }

    private void stopListeningLocked() {
        mEpdManager.releaseWakelock();
        mSensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copied because the event object can be reused for later events.
                mLastAccelerometer = event.values.clone();
                // The target must exist before calculateRotation reads it, so the first event sets
                // it here.
                if (mTargetAccelerometer == null) {
                    calculateTargetAccelerometer(mLastAccelerometer);
                }
                calculateRotation();
                checkResults();
                break;
            case Sensor.TYPE_GYROSCOPE:
                final long etime = event.timestamp;
                // The first gyro event has no earlier timestamp, so it only records its time.
                if (mGyroLastTimestamp != 0) {
                    long time = etime - mGyroLastTimestamp;
                    final float[] gyroVal = event.values.clone();
                    for (int i = 0; i < gyroVal.length; i++) {
                        mGyroValue[i] *= GYRO_LEAK;
                        mGyroValue[i] += gyroVal[i] * time / GYRO_NORMALIZATION_VALUE;
                    }
                }
                mGyroLastTimestamp = etime;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void checkResults() {
        if (mRotationHappened) {
            if (DEBUG) {
                Log.d(TAG, "screen rotate successful and call onRotated");
            }
            synchronized (mLock) {
                stopListeningLocked();
                cancelToast();
                if (mCallback != null) {
                    mCallback.onRotated();
                    mCallback = null;
                }
            }
        }
    }

    private void calculateRotation() {
        // The dot product over both lengths is the cosine between the current and target vectors;
        // lying face up gives (0,0,9.8), target (0,0,-9.8), so face down scores 1, while negative
        // values are clamped to 0.
        float accelerometer = scalarProduction(mLastAccelerometer, mTargetAccelerometer);
        if (accelerometer < 0) {
            accelerometer = 0;
        } else {
            accelerometer /= mTargetAccelerometerLength;
            accelerometer /= getVectorLength(mLastAccelerometer);
        }

        // An integral of 1.8 gives (1.8 - 1.3) * 1.7 = 0.85.
        float gyro = (Math.max(Math.abs(mGyroValue[0]), Math.abs(mGyroValue[1]))
                - GYRO_VALUE_THRESHOLD) * GYRO_ANGLE_COEFFICIENT;
        if (gyro < 0) {
            gyro = 0;
        }
        // The start Y reading, divided by 10 and kept within 0 and 1, moves weight from the
        // accelerometer to the gyro. A start Y of 9.8 gives p = 0.98, and a start Y near 0 or
        // below leaves p at 0.
        float priorityGyro = mTargetAccelerometer[1] / 10.0f;
        if (priorityGyro > 1) priorityGyro = 1;
        if (priorityGyro < 0) priorityGyro = 0;
        // With p = 0, a full flip scores 0.7 from the accelerometer alone, above 0.65; with p =
        // 0.98 it adds at most 0.014, so the gyro must carry it, needing an integral near 1.69.
        float acc = accelerometer * MAX_ACCELEROMETER_PRIORITY * (1 - priorityGyro);
        float angle = gyro * ((1 - MAX_ACCELEROMETER_PRIORITY) + MAX_ACCELEROMETER_PRIORITY * priorityGyro) + acc;
        mRotationHappened = angle > ROTATION_VALUE_THRESHOLD;
        if (DEBUG) {
            Log.d(TAG, "calculateRotation gyroAngle=" + gyro + " accelerometerAngle=" + accelerometer +
                    " angle=" + angle + " mRotationHappened=" + mRotationHappened);
        }
    }

    private void calculateTargetAccelerometer(float[] accelerometerVector) {
        // Target vector is the start vector with X and Z inverted.
        float[] f = accelerometerVector.clone();
        f[0] = -1 * f[0];
        f[2] = -1 * f[2];
        mTargetAccelerometer = f;
        // Negating X and Z keeps the length, so the length of the start vector equals the target's
        // length.
        mTargetAccelerometerLength = getVectorLength(mLastAccelerometer);
    }

    private float getVectorLength(float[] vector) {
        float ret = 0.0f;
        for (float point : vector) {
            ret += point * point;
        }
        return (float) Math.sqrt(ret);
    }

    private float scalarProduction(float[] vector1, float[] vector2) {
        float ret = 0.0f;
        for (int i = 0; i < vector1.length; i++) {
            ret += vector1[i] * vector2[i];
        }
        return ret;
    }

    /**
     * Stops listening even when a success or cancel has already cleared mCallback.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                stopListeningLocked();
                cancelToast();
                if (mCallback != null) {
                    if (DEBUG) {
                        Log.d(TAG, "screen rotate fail and call onTimedOut");
                    }
                    mCallback.onTimedOut();
                    mCallback = null;
                }
            }
        }
    };

}
