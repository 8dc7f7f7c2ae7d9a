/*
 * Gathers the shared constants for the EPD event service and its clients: service names, integer
 * codes for message kinds and their sub-events, intent actions, extra keys and settings keys. It
 * also has getMessenger, which looks up the running event service and returns a Messenger for
 * sending it messages. The integer groups reuse the same small values, so a code only has meaning
 * together with the message kind or group it is sent with.
 */
package com.welrevo.framework;

import android.os.IBinder;
import android.os.Messenger;
import android.os.ServiceManager;

public class EpdEvents {
    /**
     * Only SERVICE_NAME below is looked up by getMessenger; nothing in this class uses this name.
     */
    public static final String EPD_EVENTS_SERVICE    = "com.welrevo.epd.events";

    public static final String SERVICE_NAME          = "com.welrevo.epdmanager.events";

    //events supported by this service
    public static final int DISPLAY_EVENT_ADD = 0;
    /**
     * Display events use their own 0/1 pair, separate from the message kinds below.
     */
    public static final int DISPLAY_EVENT_REMOVE = 1;

    /**
     * Message kinds run from 0 through 7. The sub-event groups that follow each restart at 0, so
     * GESTURES_P2B, POWER_BUTTON, PB_WAKEUP and MSG_SLEEP all equal 0 and can only be told apart
     * by the message kind.
     */
    public static final int MESSAGE_GESTURES    = 0;
    public static final int MESSAGE_CAMERA      = 1;
    public static final int MESSAGE_BUTTONS     = 2;
    public static final int MESSAGE_STATUS_BAR  = 3;
    public static final int MESSAGE_MOTION_EVENT = 4;
    public static final int MESSAGE_IME_SHOWN = 5;
    public static final int MESSAGE_ACTIVITY_TIMEOUT = 6;
    public static final int MESSAGE_USER_ACTIVITY = 7;

    /**
     * Gesture sub-events run from 0 to 5, and PROXIMITY_SCREEN_OFF shares the same range.
     */
    public static final int GESTURES_P2B        = 0;
    public static final int GESTURES_FS_LOCK    = 1;
    public static final int GESTURES_EPD_LOCK   = 2;
    public static final int GESTURES_EPD_UNLOCK = 3;
    public static final int GESTURES_FS_UNLOCK  = 4;
    public static final int PROXIMITY_SCREEN_OFF = 5;

    /**
     * Button identifiers from 0 to 5 say which key was used, while KEY_DOWN and KEY_UP say which
     * transition happened.
     */
    public static final int POWER_BUTTON    = 0;
    public static final int VOLUME_UP       = 1;
    public static final int VOLUME_DOWN     = 2;
    public static final int HOME_BUTTON     = 3;
    public static final int EPD_BACK_BUTTON     = 4;
    public static final int EPD_HOME_BUTTON     = 5;

    public static final int PB_WAKEUP           = 0;
    public static final int PB_SLEEP            = 1;

    /**
     * These codes run opposite to PB_WAKEUP and PB_SLEEP: here 0 is sleep and 1 is wake-up, so
     * passing a PB_ value where a MSG_ value is expected swaps the meaning.
     */
    public static final int MSG_SLEEP           = 0;
    public static final int MSG_WAKEUP          = 1;
    public static final int MSG_PB_HANDLED      = 2;

    public static final int PB_REPLY_DELAY      = 2000;

    public static final int KEY_DOWN            = 0;
    public static final int KEY_UP              = 1;

    //CameraEvent type
    public static final int CAMERA_PREVIEW_START                = 0;
    /**
     * Camera event types from 0 to 7 form their own group and overlap in value with the other
     * groups.
     */
    public static final int CAMERA_PREVIEW_STOP                 = 1;
    public static final int CAMERA_PHOTOSHUTTER                 = 2;
    public static final int CAMERA_VIDEORECORDING_START         = 3;
    public static final int CAMERA_VIDEORECORDING_STOP          = 4;
    public static final int CAMERA_ERROR                        = 5;
    public static final int CAMERA_CLOSED                       = 6;
    public static final int CAMERA_DIED                         = 7;

    //Smile events
    public static final int SMILE_START_CMD     = 0;
    public static final int SMILE_SHUTTER_CMD   = 1;
    public static final int SMILE_STOP_CMD      = 2;

    //Service properties
    public static final String PROPERTY_MIRROR_MODE         = "sys.wm.mirrormode";

    /**
     * The request actions (START, STOP) and their past-tense counterparts (STARTED, STOPPED) are
     * four distinct strings, so a receiver must register for each one it handles.
     */
    public static final String ACTION_MIRRORING_START       = "yotaphone.intent.action.MIRRORING_START";
    public static final String ACTION_MIRRORING_STARTED     = "yotaphone.intent.action.MIRRORING_STARTED";
    public static final String ACTION_MIRRORING_STOP        = "yotaphone.intent.action.MIRRORING_STOP";
    public static final String ACTION_MIRRORING_STOPPED     = "yotaphone.intent.action.MIRRORING_STOPPED";

    public static final String ACTION_TWIN_SWIPE             = "yotaphone.intent.action.TWIN_SWIPE";

    public static final String ACTION_POWERSAVE_START = "yotaphone.intent.action.POWERSAVE_START";
    public static final String ACTION_POWERSAVE_STOP = "yotaphone.intent.action.POWERSAVE_STOP";

    public static final String ACTION_POWER_SAVE_UI             = "com.welrevo.start.POWER_SAVE";
    public static final String ACTION_FLASHLIGHT_TOGGLE         = "com.welrevo.flashlight.ACTION_FLASHLIGHT_TOGGLE";
    public static final String ACTION_FLASHLIGHT_TOGGLED       = "com.welrevo.flashlight.ACTION_FLASHLIGHT_TOGGLED";
    public static final String ACTION_MIRRORING_INTENT          = "com.welrevo.intent.action.MIRRORING";
    public static final String ACTION_EPD_ON_MAIN               = "com.welrevo.intent.action.EPD_ON_MAIN";
    public static final String ACTION_TIME_CHANGE               = "com.welrevo.intent.action.TIME_CHANGE";

    public static final String FLASHLIGHT_TOGGLED_STATE        = "state";
    public static final String MIRRORING_STATE                  = "mirroring_state";
    public static final String EPD_ON_MAIN_STATE                = "epd_on_main_state";
    public static final String ACTION_TELEPHONY_SERVICE         = "com.welrevo.TELEPHONY_SERVICE";
    public static final String VOLUME_KEYS_INTERCEPTION_ENABLED = "volume_keys_interception_enabled";
    public static final String FLASHLIGHT_SERVICE = "com.welrevo.flashlight";
    public static final String ACTION_FLASHLIGHT_OFF = "com.welrevo.flashlight.ACTION_FLASHLIGHT_OFF";

    public static final String BATTERY_PERCENTAGE_ENABLED = "status_bar_show_battery_percent";
    public static final String EPDMANAGER_PACKAGE       = "com.welrevo.epdmanager";

    //Settings
    public static final String YD_SETTINGS_POWERSAVE_CHANGING = "yd_settings_powersave_changing";
    public static final int    YD_SETTING_EINK_ONLY_MODE = 1;

    /**
     * ServiceManager.checkService returns at once instead of waiting for the service, so the
     * result is null whenever the event service is not registered yet, and callers must check for
     * null. Each call does a fresh lookup and builds a new Messenger around the binder.
     */
    public static Messenger getMessenger() {
        IBinder b = ServiceManager.checkService(SERVICE_NAME);
        if (b != null) {
            return new Messenger(b);
        } else {
            return null;
        }
    }

    public static final String EPD_SERVICE          = "epd";
    public static final String CATEGORY_EPD_HOME    = "com.welrevo.intent.category.EPD_HOME";
    @Deprecated
    public static final String META_FLAG_START_AND_KEEP_ON_EPD        = "com.welrevo.start_and_keep_on_epd";
    public static final String EPD_TASK_AFFINITY_PREFIX = "epd_";

    public final static String ACTION_SMILE = "com.welrevo.smile.SmileService";

    public final static String PACKAGE_SMILE = "com.welrevo.yotaphone2.smile";
    public final static String EXTRA_SMILE_EVENT_ID = "event_id";
    public final static String EXTRA_SMILE_EVENT_UID = "event_uid";

    public static final String PACKAGE_EPD_MONITOR = "com.welrevo.epdmonitor";
    public static final String EXTRA_ACTIVITY_CLASS_NAME = "activity_class_name";
    public static final String ACTION_EPD_ACTIVITY_START = "com.welrevo.intent.EPD_ACTIVITY_START";
    public static final String ACTION_EPD_ACTIVITY_PAUSE = "com.welrevo.intent.EPD_ACTIVITY_PAUSE";
    public static final String ACTION_EPD_ACTIVITY_STOP = "com.welrevo.intent.EPD_ACTIVITY_STOP";
}
