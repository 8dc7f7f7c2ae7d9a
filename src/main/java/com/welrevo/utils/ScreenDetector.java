/*
 * Decides whether the device is being used on its default screen or its EPD screen. It takes one
 * reading each from the accelerometer, an optional proximity sensor whose name matches a pattern,
 * an optional hall sensor and optional hand detection. detectScreen registers the sources that
 * resources enable and arms an 800 ms timeout; each source's first event stores its value,
 * unregisters that sensor and calls makeDecision. checkResult waits until the accelerometer and
 * every registered optional source have reported; the update methods then turn raw values into
 * states, and handleResult maps them to a callback and clears mCallback. If the timeout fires
 * first, handleScreenDetectTimeout chooses from whatever has arrived, in a fixed priority. The
 * callback, flags and readings are shared across these paths, with mLock and mCallbackLock
 * serializing setup and decisions.
 */
package com.welrevo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.pelrivex.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Listens to its own sensor registrations and receives hand detection results, so every input ends
 * in makeDecision; an instance handles one run at a time because all readings and flags are
 * instance fields that initData resets.
 */
public class ScreenDetector implements SensorEventListener, HandDetection.Callback{
    private static final String TAG = ScreenDetector.class.getSimpleName();
    /**
     * While true, showDebugInfo logs registration, report, value, state and timeout snapshots at
     * each step of a run.
     */
    private static final boolean DEBUG = true;
    /**
     * Delay after registration before handleScreenDetectTimeout decides from partial data;
     * handleResult and cancel remove the pending timeout, so it only runs when some registered
     * source has not reported in time.
     */
    private static final int TIMEOUT_DELAY_MS = 800;

    /**
     * Compared for exact equality with the default accelerometer's name; a match makes
     * detectScreenInternal report the default screen at once instead of waiting for readings.
     */
    private static final String EMULATOR_SENSOR_ACC_NAME = "Goldfish 3-axis Accelerometer";
    /**
     * Used with matches(), so the whole sensor name must fit: at least one character, then
     * "-back", then at least one more character.
     */
    private static final String EPD_PROXIMITY_SENSOR_REGEX = ".+-back.+";
    private static final Pattern EPD_PROXIMITY_SENSOR_PATTERN = Pattern.compile(EPD_PROXIMITY_SENSOR_REGEX);

    // debug
    private static final int DEBUG_SENSOR_REGISTER = 0;
    private static final int DEBUG_SENSOR_REPORT = 1;
    private static final int DEBUG_SENSOR_VALUE = 2;
    private static final int DEBUG_SENSOR_STATE = 3;
    private static final int DEBUG_TIMEOUT = 4;

    // accelerometer values
    private static final float ACCELEROMETER_THRESHOLD = -3.5f;
    /**
     * With the next constant, bounds the flat-down band checked by updateAccelerometerState: the
     * MIN constant is the band's upper end and the MAX constant its lower end, so a z value from
     * -9.9 to -9.7 inclusive is flat down.
     */
    private static final float ACCELEROMETER_FLAT_DOWN_MIN_VALUE = -9.7f;
    private static final float ACCELEROMETER_FLAT_DOWN_MAX_VALUE = -9.9f;
    /**
     * Flat-up band: a z value from 9.9 to 10.2 inclusive; values at or above -3.5 outside it count
     * as plain up.
     */
    private static final float ACCELEROMETER_FLAT_UP_MIN_VALUE = 9.9f;
    private static final float ACCELEROMETER_FLAT_UP_MAX_VALUE = 10.2f;

    // Hall Sensor values
    private static final float HALL_NOT_COVER_VALUE = 0.0f;
    /**
     * Raw hall readings compared by exact float equality: updateHallState maps 2.0 to front
     * covered, 1.0 to EPD covered, 3.0 to all covered, and anything else to not covered.
     */
    private static final float HALL_EPD_COVER_VALUE = 1.0f;
    private static final float HALL_FRONT_COVER_VALUE = 2.0f;
    private static final float HALL_ALL_COVER_VALUE = 3.0f;

    //accelerometer states
    private static final int STATE_ACCELEROMETER_UNKNOWN = 0;
    /**
     * updateAccelerometerState only ever sets UP, DOWN, FLAT_UP or FLAT_DOWN; UNKNOWN lasts from
     * initData until that update runs.
     */
    private static final int STATE_ACCELEROMETER_UP = 1;
    private static final int STATE_ACCELEROMETER_DOWN = 2;
    private static final int STATE_ACCELEROMETER_FLAT_UP = 3;
    private static final int STATE_ACCELEROMETER_FLAT_DOWN = 4;

    // hand detection states
    private static final int STATE_HAND_DETECTION_UNKNOWN = 0;
    /**
     * UNKNOWN covers both untrusted hand results and runs without a hand report, because initData
     * sets it and only a hand-aware case of makeDecision updates it.
     */
    private static final int STATE_HAND_DETECTION_FRONT = 1;
    private static final int STATE_HAND_DETECTION_EPD = 2;

    // epd proximity states;
    private static final int STATE_EPD_PROXIMITY_NOT_COVERED = 0;
    /**
     * Covered corresponds to a raw proximity reading of exactly 0; NOT_COVERED, the initData
     * default, is what handleResult sees when no proximity sensor took part.
     */
    private static final int STATE_EPD_PROXIMITY_COVERED = 1;

    // hall states
    private static final int STATE_HALL_NOT_COVERED = 0;
    /**
     * Any state other than NOT_COVERED makes handleResult defer to handleHallState instead of the
     * proximity, accelerometer and hand table.
     */
    private static final int STATE_HALL_FRONT_COVERED = 1;
    private static final int STATE_HALL_EPD_COVERED = 2;
    private static final int STATE_HALL_ALL_COVERED = 3;

    // sensor types
    private static final int NONE = 0;
    /**
     * Codes returned by checkResult naming which sources have all reported; makeDecision uses them
     * to pick which states to refresh, and NONE means keep waiting.
     */
    private static final int HALL = 1;
    private static final int ACCELEROMETER = 2;
    private static final int ACCELEROMETER_PROXIMITY = 3;
    private static final int ACCELEROMETER_HAND = 4;
    private static final int ACCELEROMETER_PROXIMITY_HAND = 5;

    // vendor-specific hall sensor type
    private static final int SENSOR_TYPE_HALL = 33171016;

    /**
     * Receives the outcome of a run; handleResult and the timeout call a method here and then
     * clear mCallback, so later reports for the same run find no callback.
     */
    public interface ScreenDetectorCallback {
        public void onDefaultScreenDetected();
        public void onEpdScreenDetected();
    }
    
    /**
     * Built with the no-argument constructor, so the timeout is posted to the Looper of the thread
     * that creates this object, and that thread needs a Looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * mLock guards starting and cancelling a run; mCallbackLock serializes makeDecision so sensor
     * and hand results cannot decide at the same time.
     */
    private final Object mLock = new Object();
    private final Object mCallbackLock = new Object();

    private Context mContext;
    private SensorManager mSensorManager;
    private ScreenDetectorCallback mCallback;

    /**
     * Derived states, reset by initData and filled only by the update methods once makeDecision
     * has a complete set of reports.
     */
    private int mAccelerometerState;
    private int mEpdProximityState;
    private int mHandDetectionState;
    private int mHallState;
    
    /**
     * Set at each run's start and only used to log how many milliseconds each source took to
     * report.
     */
    private long startTime = 0;

    /**
     * Keeps the context for resource lookups and fetches the SensorManager once; no sensor is
     * touched until detectScreen.
     */
    public ScreenDetector(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * With a null callback this returns without registering anything, so nothing is ever reported.
     */
    public void detectScreen(ScreenDetectorCallback callback, boolean ignoreSettings) {
        if (callback == null) return;
        detectScreenInternal(callback);
    }

    /**
     * Clearing mCallback makes later makeDecision and timeout calls return early, and every sensor
     * registration and the pending timeout are removed; with no pending run nothing happens.
     */
    public void cancel() {
        synchronized (mLock) {
            if (mCallback != null) {
                mCallback = null;
                mSensorManager.unregisterListener(this);
                mHandler.removeCallbacks(mScreenDetectTimeout);
            }
        }
    }
    
    /**
     * Cached result of the name search; it stays null when no proximity sensor matches, so the
     * list is searched again on every run.
     */
    private Sensor mProximitySensor = null;
    private Sensor getEpdProximitySensor() {
        if (mProximitySensor == null) {
            // Only proximity-type sensors are scanned, in list order, and the first whose full
            // name matches the pattern is kept.
            List<Sensor> proximitySensorList = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
            for (int i = 0; i < proximitySensorList.size(); i++) {
                if (EPD_PROXIMITY_SENSOR_PATTERN.matcher(proximitySensorList.get(i).getName()).matches()) {
                    mProximitySensor = proximitySensorList.get(i);
                    Log.d(TAG, "get the epd proximity sensor: " + mProximitySensor.getName());                    
                    break;
                }
            }
        }
        return mProximitySensor;
    }

    /**
     * Per-run registration results; checkResult picks its waiting rule from the three optional
     * flags, and the timeout only uses a source that registered.
     */
    private boolean accelerometerRegistered;
    private boolean epdProximityRegistered;
    private boolean handDetectionRegistered;
    private boolean hallRegistered;
    /**
     * Resets state and registers every enabled source under mLock, so a concurrent cancel cannot
     * interleave with setup.
     */
    private void detectScreenInternal(ScreenDetectorCallback callback) {
        synchronized (mLock) {
            startTime = System.currentTimeMillis();
            mCallback = callback;
            // Clears report flags and states from any earlier run before new events arrive; raw
            // readings are left as they were but are only read after their report flag is set
            // again.
            initData();
            
            Resources resources = mContext.getResources();
            // These resource booleans decide which optional sources join the run; the
            // accelerometer is registered regardless.
            boolean needEpdProximityDetection = resources.getBoolean(R.bool.config_supportProximityDetection);
            boolean needHandDetection = resources.getBoolean(R.bool.config_supportHandDetection);
            boolean needHallDetection = resources.getBoolean(R.bool.config_supportHallDetection);
            Log.d(TAG, "detectScreenInternal"
                    + " needEpdProximityDetection=" + needEpdProximityDetection
                    + " needHandDetection=" + needHandDetection
                    + " needHallDetection=" + needHallDetection);
            
            Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A missing accelerometer is not treated as an emulator; its failed registration
            // attempt then leads to the fallback below.
            boolean isEmulator = accelerometerSensor != null && accelerometerSensor.getName().equals(EMULATOR_SENSOR_ACC_NAME);
            Sensor epdProximitySensor = getEpdProximitySensor();
            Sensor hallSensor = mSensorManager.getDefaultSensor(SENSOR_TYPE_HALL);
            
            // SENSOR_DELAY_FASTEST so the first event comes as soon as possible; onSensorChanged
            // unregisters each sensor after its first event.
            accelerometerRegistered = mSensorManager.registerListener(this, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
            // A disabled source gets false without a register call, which also keeps checkResult
            // from waiting for it.
            epdProximityRegistered = needEpdProximityDetection ?
                    mSensorManager.registerListener(this, epdProximitySensor, SensorManager.SENSOR_DELAY_FASTEST): false;
            hallRegistered = needHallDetection ? 
                    mSensorManager.registerListener(this, hallSensor, SensorManager.SENSOR_DELAY_FASTEST): false;
            // Hand detection reports through onHandDetectionResult rather than onSensorChanged.
            handDetectionRegistered = needHandDetection ? 
                    HandDetection.startDetection(this): false;
                    
            showDebugInfo(DEBUG_SENSOR_REGISTER);
            
            // An earlier run's timeout is dropped, so it cannot decide this run.
            mHandler.removeCallbacks(mScreenDetectTimeout);
            // On the emulator or without a registered accelerometer the run ends at once with the
            // default screen and no timeout is armed; a later hand result alone cannot complete a
            // decision, because every branch of checkResult needs the accelerometer report.
            if (isEmulator || !accelerometerRegistered) {
                mCallback.onDefaultScreenDetected();
                mSensorManager.unregisterListener(this);
            } else {
                // Otherwise the timeout makes sure a decision is still made from partial data if
                // some registered source never reports.
                mHandler.postDelayed(mScreenDetectTimeout, TIMEOUT_DELAY_MS);
            }
        }
    }

    /**
     * The defaults chosen here, not covered and unknown hand, are what handleResult sees for
     * sources that are not part of the run.
     */
    private void initData() {
        accelerometerReported = false;
        epdProximityReported = false;
        handDetectionReported = false;
        hallReported = false;
        mAccelerometerState = STATE_ACCELEROMETER_UNKNOWN;
        mEpdProximityState = STATE_EPD_PROXIMITY_NOT_COVERED;
        mHandDetectionState = STATE_HAND_DETECTION_UNKNOWN;
        mHallState = STATE_HALL_NOT_COVERED;
    }

    /**
     * Returns which combination of sources to decide with once the accelerometer and every
     * registered optional source have reported, else NONE. The eight branches cover every
     * combination of the three optional registrations. When the hall sensor is in the set and
     * reads non-zero, HALL wins over the rest. Example: proximity and hall registered, hand not;
     * after accelerometer, proximity and hall report with a hall value of 2.0 the result is HALL,
     * with 0.0 it is ACCELEROMETER_PROXIMITY.
     */
    private int checkResult() {
        int ret = NONE;
        // Only used inside branches that also require hallReported, so a value left from an
        // earlier run never decides.
        final boolean hallCovered = hallValue != HALL_NOT_COVER_VALUE;
        showDebugInfo(DEBUG_SENSOR_REPORT);
        if (epdProximityRegistered && handDetectionRegistered && hallRegistered) {
            if (accelerometerReported && epdProximityReported && handDetectionReported && hallReported) {
                if (hallCovered) {
                    ret = HALL;
                } else {
                    ret = ACCELEROMETER_PROXIMITY_HAND;
                }
            }
        } else if (epdProximityRegistered && !handDetectionRegistered && hallRegistered) {        
            if (accelerometerReported && epdProximityReported && hallReported) {
                if (hallCovered) {
                    ret = HALL;
                } else {
                    ret = ACCELEROMETER_PROXIMITY;
                }
            }
        } else if (epdProximityRegistered && handDetectionRegistered && !hallRegistered) {        
            if (accelerometerReported && epdProximityReported && handDetectionReported) {
                ret = ACCELEROMETER_PROXIMITY_HAND;
            }
        } else if (epdProximityRegistered && !handDetectionRegistered && !hallRegistered) {        
            if (accelerometerReported && epdProximityReported) {
                ret = ACCELEROMETER_PROXIMITY;
            }
        } else if (!epdProximityRegistered && handDetectionRegistered && hallRegistered) {        
            if (accelerometerReported && handDetectionReported && hallReported) {
                if (hallCovered) {
                    ret = HALL;
                } else {
                    ret = ACCELEROMETER_HAND;
                }                    
            }
        } else if (!epdProximityRegistered && !handDetectionRegistered && hallRegistered) {        
            if (accelerometerReported && hallReported) {
                if (hallCovered) {
                    ret = HALL;
                } else  {
                    ret = ACCELEROMETER;
                }               
            }
        } else if (!epdProximityRegistered && handDetectionRegistered && !hallRegistered) {        
            if (accelerometerReported && handDetectionReported) {
                ret = ACCELEROMETER_HAND;
            }
        } else {
            // Neither proximity, hand nor hall is registered, so the accelerometer report alone
            // completes the set.
            if (accelerometerReported) {
                ret = ACCELEROMETER;
            }
        }
        Log.d(TAG, "checkResult result=" + ret  );
        return ret;
    }

    /**
     * Runs after every report and returns at once when mCallback is already cleared by a finished
     * run or cancel. Only the states of sources in the chosen set are refreshed, the others keep
     * their initData defaults, and handleResult then decides.
     */
    private void makeDecision() {
        if (mCallback == null) return;
        synchronized (mCallbackLock) {
            int validSensorType = checkResult();
            showDebugInfo(DEBUG_SENSOR_VALUE);
            switch(validSensorType) {
                // HALL refreshes only the hall state, because handleResult consults it before any
                // other state.
                case HALL:
                    updateHallState();
                    handleResult();
                    break;
                case ACCELEROMETER:
                    updateAccelerometerState();
                    handleResult();
                    break;
                case ACCELEROMETER_PROXIMITY:
                    updateAccelerometerState();
                    updateEpdProximityState();
                    handleResult();
                    break;
                case ACCELEROMETER_HAND:
                    updateAccelerometerState();
                    updateHandDetectionState();
                    handleResult();
                    break;
                case ACCELEROMETER_PROXIMITY_HAND:
                    updateAccelerometerState();
                    updateEpdProximityState();
                    updateHandDetectionState();
                    handleResult();
                    break;
                // NONE: some registered source is still missing, so nothing is decided and the
                // timeout stays armed.
                default:
                    Log.d(TAG, "invalid sensor type");
            }
        }
    }

    /**
     * Classifies the z-axis reading. At or above -3.5: 9.9 to 10.2 is flat up and anything else
     * up, so 9.95 gives flat up and 2.0 gives up. Below -3.5: -9.9 to -9.7 is flat down and
     * anything else down, so -9.8 gives flat down and -6.0 gives down.
     */
    private void updateAccelerometerState() {
        if (accelerometerValue >= ACCELEROMETER_THRESHOLD) {
            if (accelerometerValue >= ACCELEROMETER_FLAT_UP_MIN_VALUE && 
                accelerometerValue <= ACCELEROMETER_FLAT_UP_MAX_VALUE) {
                mAccelerometerState = STATE_ACCELEROMETER_FLAT_UP; // flat up
            } else {
                mAccelerometerState = STATE_ACCELEROMETER_UP; // up
            }
        } else {
           if (accelerometerValue <= ACCELEROMETER_FLAT_DOWN_MIN_VALUE && 
                accelerometerValue >= ACCELEROMETER_FLAT_DOWN_MAX_VALUE) {
                mAccelerometerState = STATE_ACCELEROMETER_FLAT_DOWN; // flat down
            } else {
                mAccelerometerState = STATE_ACCELEROMETER_DOWN; // down
            }
        }
    }

    /**
     * A raw reading of exactly 0 counts as covered; any other value counts as not covered.
     */
    private void updateEpdProximityState() {
        if (epdProximityValue == 0) {
            mEpdProximityState = STATE_EPD_PROXIMITY_COVERED;
        } else {
            mEpdProximityState = STATE_EPD_PROXIMITY_NOT_COVERED;
        }
    }

    /**
     * Maps trusted results crosswise: a trusted front result stores the EPD state and a trusted
     * EPD result stores the front state; every other value, untrusted ones included, stores
     * unknown.
     */
    private void updateHandDetectionState() {
        if (handDetectionValue == HandDetection.RESULT_FRONT_TRUSTED) {
            mHandDetectionState = STATE_HAND_DETECTION_EPD;
        } else if (handDetectionValue == HandDetection.RESULT_EPD_TRUSTED) {
            mHandDetectionState = STATE_HAND_DETECTION_FRONT;
        } else {
            mHandDetectionState = STATE_HAND_DETECTION_UNKNOWN;
        }
    }

    /**
     * Only reached from the HALL case of makeDecision, where the reading is non-zero.
     */
    private void updateHallState() {
        if (hallValue == HALL_FRONT_COVER_VALUE) {
            mHallState = STATE_HALL_FRONT_COVERED;
        } else if (hallValue == HALL_EPD_COVER_VALUE) {
            mHallState = STATE_HALL_EPD_COVERED;
        } else if (hallValue == HALL_ALL_COVER_VALUE) {
            mHallState = STATE_HALL_ALL_COVERED;
        } else {
            mHallState = STATE_HALL_NOT_COVERED;
        }
    }

    /**
     * A front covered hall state reports the EPD screen and an EPD covered state the default one.
     */
    private void handleHallState() {
        if (mHallState == STATE_HALL_FRONT_COVERED) {
            mCallback.onEpdScreenDetected();
        } else if(mHallState == STATE_HALL_EPD_COVERED) {
            mCallback.onDefaultScreenDetected();
        }
    }

    /**
     * Cancels the pending timeout first so it cannot report again, then picks a callback: a hall
     * state wins, otherwise the table over proximity, accelerometer and hand states. Sources
     * outside the run keep their defaults, so with only the accelerometer the proximity state is
     * not covered and the hand state unknown; then z = -6.0 gives down and the EPD screen, while z
     * = 2.0 gives up and the default screen.
     */
    private void handleResult() {
        showDebugInfo(DEBUG_SENSOR_STATE);
        mHandler.removeCallbacks(mScreenDetectTimeout);
        if (mHallState != STATE_HALL_NOT_COVERED) {
            handleHallState();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Proximity covered with plain up reports the default screen for each of the three
            // hand states.
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Covered and down: only the EPD hand state, which comes from a trusted front result,
            // gives the EPD screen.
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Not covered and up: only the EPD hand state gives the EPD screen.
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_UP
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Not covered and down: the EPD screen unless the hand state is front.
            mCallback.onDefaultScreenDetected();
        } else  if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Flat up reports the default screen in all six proximity and hand combinations.
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            // Flat down reports the EPD screen in all six proximity and hand combinations.
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onDefaultScreenDetected();
        } else  if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_UP
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onDefaultScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_FRONT) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_EPD) {
            mCallback.onEpdScreenDetected();
        } else if (mEpdProximityState == STATE_EPD_PROXIMITY_NOT_COVERED
                && mAccelerometerState == STATE_ACCELEROMETER_FLAT_DOWN
                && mHandDetectionState == STATE_HAND_DETECTION_UNKNOWN) {
            mCallback.onEpdScreenDetected();
        }
        
        // Clearing the callback ends the run, so later reports make makeDecision return early.
        mCallback = null;
    }

    /**
     * Per-run flags set by the first event from each source; checkResult and the timeout only use
     * a reading once its flag is set.
     */
    private boolean accelerometerReported = false;
    private boolean epdProximityReported = false;
    private boolean handDetectionReported = false;
    private boolean hallReported = false;

    /**
     * Decides from partial data when the timeout fires, in priority order: a non-zero hall
     * reading, then a proximity reading of exactly 1, then a trusted hand result, then any
     * accelerometer reading, else the default screen. Example: only the accelerometer reported,
     * with z = -5.0; that is below -3.5, so the EPD screen is reported. Afterwards every listener
     * is removed and the callback cleared.
     */
    private void handleScreenDetectTimeout() {
        if (mCallback == null) return;
        Log.d(TAG, "handleScreenDetectTimeout");
        hallDecided = hallRegistered && hallReported && hallValue != HALL_NOT_COVER_VALUE;
        // Proximity decides here only when it reads exactly 1, and that branch reports the default
        // screen.
        epdProximityDecided = epdProximityRegistered && epdProximityReported  && epdProximityValue == 1;
        accelerometerDecided = accelerometerRegistered && accelerometerReported;
        handDetectionDecided = handDetectionRegistered && handDetectionReported
                && (handDetectionValue == HandDetection.RESULT_FRONT_TRUSTED
                        || handDetectionValue == HandDetection.RESULT_EPD_TRUSTED);
        showDebugInfo(DEBUG_TIMEOUT);
        if (hallDecided) {
            if (hallValue == HALL_EPD_COVER_VALUE) {
                mCallback.onDefaultScreenDetected();
            } else if (hallValue == HALL_FRONT_COVER_VALUE) {
                mCallback.onEpdScreenDetected();
            }
        } else if (epdProximityDecided) {
            mCallback.onDefaultScreenDetected();
        } else if (handDetectionDecided) {
            // Crossed as in updateHandDetectionState: a trusted front result gives EPD.
            if (handDetectionValue == HandDetection.RESULT_FRONT_TRUSTED) {
                mCallback.onEpdScreenDetected();
            } else if (handDetectionValue == HandDetection.RESULT_EPD_TRUSTED) {
                mCallback.onDefaultScreenDetected();
            }
        } else if (accelerometerDecided) {
            // Uses only the threshold and not the flat bands: at or above -3.5 is the default
            // screen, below it the EPD screen.
            if (accelerometerValue >= ACCELEROMETER_THRESHOLD) {
                mCallback.onDefaultScreenDetected();
            } else {
                mCallback.onEpdScreenDetected();
            }
        } else {
            mCallback.onDefaultScreenDetected();
        }
        // Removes every remaining sensor registration, including sources that never reported.
        mSensorManager.unregisterListener(this);
        mCallback = null;
    }

    /**
     * One shared instance, so removeCallbacks in handleResult, cancel and detectScreenInternal can
     * find and drop a pending timeout.
     */
    private final Runnable mScreenDetectTimeout = new Runnable() {
        @Override
        public void run() {
            handleScreenDetectTimeout();
        }
    };

    /**
     * Latest raw reading per source, written just before its report flag is set and not reset
     * between runs.
     */
    private float accelerometerValue;
    private float epdProximityValue;
    private int handDetectionValue;
    private float hallValue;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each branch keeps the first event only: its sensor is unregistered before deciding, so
        // no further readings are requested from it for this run.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the z axis is kept, and it is what the threshold and flat bands compare.
            accelerometerValue = event.values[2];
            accelerometerReported = true;
            mSensorManager.unregisterListener(this, event.sensor);
            makeDecision();
            Log.d(TAG, "accelerometerTime: " + (System.currentTimeMillis() - startTime));
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            epdProximityValue = event.values[0];
            epdProximityReported = true;
            mSensorManager.unregisterListener(this, event.sensor);
            makeDecision();
            Log.d(TAG, "epdProximityTime: " + (System.currentTimeMillis() - startTime));
        } else if (event.sensor.getType() == SENSOR_TYPE_HALL) {
            hallValue = event.values[0];
            hallReported = true;
            mSensorManager.unregisterListener(this, event.sensor);
            makeDecision();
            Log.d(TAG, "hallTime: " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /**
     * Computed only by handleScreenDetectTimeout, for its branch choice and its debug log.
     */
    boolean hallDecided;
    boolean epdProximityDecided;
    boolean accelerometerDecided;
    boolean handDetectionDecided;
    @Override
    public void onHandDetectionResult(int result) {
        handDetectionValue = result;
        handDetectionReported = true;
        makeDecision();
        Log.d(TAG, "handDetectionTime: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Logs one snapshot per call, chosen by the debug type; the value snapshot prints known hand
     * results by name and any other value as its number.
     */
    private void showDebugInfo(int debugType) {
        if (!DEBUG) return;
        switch (debugType) {
        case DEBUG_SENSOR_REGISTER:
            Log.d(TAG, "accelerometerRegistered=" + accelerometerRegistered
                    + " epdProximityRegistered=" + epdProximityRegistered
                    + " handDetectionRegistered=" + handDetectionRegistered
                    + " hallRegistered=" + hallRegistered);
            break;
            
        case DEBUG_SENSOR_REPORT:
            Log.d(TAG, "accelerometerReported=" + accelerometerReported
                    + " epdProximityReported=" + epdProximityReported
                    + " handDetectionReported=" + handDetectionReported
                    + " hallReported=" + hallReported);
            break;

        case DEBUG_SENSOR_VALUE:
            Log.d(TAG, "accelerometerValue: " + accelerometerValue
                    + " epdProximityValue: " + epdProximityValue
                    + " handDetectionValue: " + (handDetectionValue == HandDetection.RESULT_FRONT_TRUSTED ? "RESULT_FRONT_TRUSTED"
                            : handDetectionValue == HandDetection.RESULT_FRONT_UNTRUSTED ? "RESULT_FRONT_UNTRUSTED"
                            : handDetectionValue == HandDetection.RESULT_EPD_TRUSTED ? "RESULT_EPD_TRUSTED"
                            : handDetectionValue == HandDetection.RESULT_EPD_UNTRUSTED ? "RESULT_EPD_UNTRUSTED" : handDetectionValue)
                    + " hallValue: " + hallValue);
            break;
            
        case DEBUG_SENSOR_STATE:
            Log.d(TAG, "mEpdProximityState=" + mEpdProximityState
                    + " mAccelerometerState=" + mAccelerometerState
                    + " mHandDetectionState=" + mHandDetectionState
                    + " mHallState=" + mHallState);
            break;
            
        case DEBUG_TIMEOUT:
            Log.d(TAG, " hallDecided=" + hallDecided
                    + " epdProximityDecided=" + epdProximityDecided
                    + " handDetectionDecided=" + handDetectionDecided
                    + " accelerometerDecided=" + accelerometerDecided);
            break;
        }
    }

}
