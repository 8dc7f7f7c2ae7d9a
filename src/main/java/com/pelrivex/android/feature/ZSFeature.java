/*
 * Holds build-wide feature switches as compile-time constants: mostly booleans plus four strings,
 * with no methods and no instance fields. Every field is a static final primitive or String set
 * from a literal, so javac copies the value into each class that reads it. A change here therefore
 * takes effect only in classes that are recompiled against this one. A branch such as if (FLAG) on
 * a false flag is a constant condition, so the compiler can leave that code out of the caller
 * entirely.
 */
package com.pelrivex.android.feature;

/**
 * Holds nothing per instance, so the fields are read as ZSFeature.NAME; the class is not final and
 * keeps the default public constructor.
 */
public class ZSFeature {

    /**
     * No field is computed from another, so editing one value never changes a second one here;
     * each boolean is fixed when the build is compiled and cannot be flipped while it runs.
     */
    public static final boolean PELRIVEX_FEATURE_DEFAULT = true;

    /**
     * A string, not a boolean: equals("msm8953") matches by content, and because it is a constant
     * String it is interned, so == against the same literal also matches.
     */
    public static final String PELRIVEX_FEATURE_PLATFORM = "msm8953";

    public static final boolean PELRIVEX_FEATURE_SECRECY_IMAGE = true;

    public static final boolean PELRIVEX_FEATURE_DUAL_APP = true;

    public static final boolean PELRIVEX_FEATURE_PRESETAPP = true;

    /**
     * The first false flag in the class; from here on, true and false values are mixed until
     * PELRIVEX_FEATURE_GIF_ENCODER, after which almost every flag is false.
     */
    public static final boolean PELRIVEX_FEATURE_PROX_LIGHT_SENSOR_TYPE = false;

    public static final boolean PELRIVEX_FEATURE_DUAL_CAMERA_PLATFORM = false;

    public static final boolean PELRIVEX_FEATURE_INFRARED = false;

    public static final boolean PELRIVEX_FEATURE_LED_BUTTONLIGHT = true;

    /**
     * This is a separate flag from PELRIVEX_FEATURE_GIF_ENCODER, which is false. Check which of the
     * two a caller reads before flipping either.
     */
    public static final boolean COOLPAD_FEATURE_GIF_ENCODER = true;

    public static final boolean PELRIVEX_FEATURE_OEMINFO_ROOT = true;

    public static final boolean COOLPAD_FEATURE_CHARGE_SOUND = true;

    public static final boolean COOLPAD_FEATURE_START_PHONE_SYSTEM_READY = false;

    public static final boolean COOLPAD_FEATURE_INDOOR_LOCATION_OPTIMIZATION = true;

    public static final boolean PELRIVEX_FEATURE_APP_FREEZE_BACKGROUND = true;

    public static final boolean PELRIVEX_FEATURE_SMARTPOLICY = true;

    public static final boolean PELRIVEX_FEATURE_APP_VOLUME_SLIENT_SET = false;

    public static final boolean PELRIVEX_FEATURE_ONESTEP = true;

    public static final boolean PELRIVEX_FEATURE_LOW_BATTERY_LED = true;

    public static final boolean PELRIVEX_FEATURE_CAPTURE_SURFACE = true;

    public static final boolean COOLPAD_FEATURE_GMS_NOT_INTEGRATE = true;

    public static final boolean COOLPAD_FEATURE_SWITCH_EFFECT_AND_ADSP = false;

    public static final boolean COOLPAD_FEATURE_FAKE_BS_TRACK = true;

    public static final boolean COOLPAD_FEATURE_JOURNEY_UI = true;

    public static final boolean COOLPAD_FRATURE_HARMAN_EFFECT = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_ASD = true;

    public static final boolean COOLPAD_FEATURE_CAMERA_REMOVE_OBJECT_MODULE = true;

    public static final boolean COOLPAD_FEATURE_CAMERA_MOTION_TRACK_MODULE = true;

    public static final boolean COOLPAD_FEATURE_CAMERA_VIDEO_BEAUTY = true;

    /**
     * These three camera flags are all false, so any if guarded by one of them compiles to dead
     * code in the caller.
     */
    public static final boolean COOLPAD_FEATURE_CAMERA_VIDEO_AUTO_FLASH = false;
    public static final boolean COOLPAD_FEATURE_CAMERA_FRONT_SCREEN_FLASH = false;
    public static final boolean COOLPAD_FEATURE_CAMERA_DSP_SUPPORT = false;

    /**
     * Both flags under this prefix are false.
     */
    public static final boolean BAOLIYOTA_FEATURE_0524_VERSION_CONTROL_APK_INTEGRATE = false;
    public static final boolean BAOLIYOTA_FEATURE_NFC_MODULE = false;

    public static final boolean PELRIVEX_FEATURE_DUAL_SCREEN_DISPLAY = true;

    public static final boolean PELRIVEX_FEATURE_GET_WECHAT_URL = true;

    public static final boolean PELRIVEX_FEATURE_MTSSERVICE_ENABLE = true;

    /**
     * Holds the four-letter text NULL, not a Java null: a check such as PELRIVEX_FEATURE_CARRIER
     * == null is false, and only equals("NULL") matches this value.
     */
    public static final String PELRIVEX_FEATURE_CARRIER = "NULL";

    public static final boolean PELRIVEX_FEATURE_WATER_MARK = false;

    public static final boolean PELRIVEX_FEATURE_OVERSEA = false;

    public static final boolean PELRIVEX_FEATURE_SECCODE_ROOT = false;

    public static final boolean PELRIVEX_FEATURE_FFMPEG_ENHANCEMENTS = false;

    public static final boolean PELRIVEX_FEATURE_GIF_ENCODER = false;

    public static final boolean PELRIVEX_FEATURE_DETAIL_SCENE_POWER_OPTIMIZATION = false;

    public static final boolean COOLPAD_FEATURE_SV_REPORT_RATE_OPTIMIZATION = false;

    public static final boolean COOLPAD_FEATURE_LBS_NOTIFICATION_OPTIMIZATION = false;

    public static final boolean COOLPAD_FEATURE_GEOCODER_GMS_DEFAULT = false;

    public static final boolean COOLPAD_FEATURE_DEFAULT_LAUNCHER_SET = false;

    public static final boolean COOLPAD_FEATURE_LITEOS = false;

    public static final boolean COOLPAD_FEATURE_LOCALIZED_AP_NOT_SCAN = false;

    public static final boolean COOLPAD_FEATURE_WIFI_AUTO_DISCCONNECTAP = false;

    public static final boolean COOLPAD_FEATURE_WIFI_JUDGE_MOBILEAP = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_DELICIOUS_FOOD_MODULE = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_NOTE_SHOT_MODULE = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_SWITCH_DUAL_FRONT_CAMERA = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_FRONT_TORCH = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_NIGHT_SHOT_MODULE = false;

    public static final boolean COOLPAD_FEATURE_OVERSEA_BT_EDR_POWER_CLASS = false;

    public static final boolean COOLPAD_FEATURE_BATTERY_UNSPECIFIED_FAILURE_DIALOG = false;

    public static final boolean COOLPAD_FEATURE_QQSECURE_PERMISSION = false;

    public static final boolean COOLPAD_FEATURE_FORBID_WIFI_SCAN = false;

    public static final boolean COOLPAD_FEATURE_NATIVE_UI = false;

    public static final boolean COOLPAD_FEATURE_ABORT_MANUAL_SEARCH_NETWORK = false;

    public static final boolean COOLPAD_FEATURE_APP_RESOLUTION = false;

    public static final boolean COOLPAD_FEATURE_MONO_CHANNEL = false;

    public static final boolean COOLPAD_FEATURE_SHUTDOWN_WHEN_LOW_TEMPERATURE = false;

     public static final boolean COOLPAD_FEATURE_TOUCHFRAME = false;

    public static final boolean COOLPAD_FEATURE_FRONT_FINGERPRINT = false;

    public static final boolean COOLPAD_FEATURE_FOR_VIRTUAL_GYRO_SENSOR = false;

    public static final boolean COOLPAD_FRATURE_HARMAN_ARES_EFFECT = false;

    public static final boolean COOLPAD_FRATURE_SMARTPA_CAL_CIVIC = false;

    public static final boolean COOLPAD_FRATURE_FACTORY_LINOUT_EXT_SPEAKER_PA = false;

    public static final boolean COOLPAD_FEATURE_SMARTDOCK = false;

    public static final boolean COOLPAD_FEATURE_GAMEDOCK = false;

    public static final boolean COOLPAD_FEATURE_VOICE_ASSISTANT = false;

    public static final boolean COOLPAD_FEATURE_KALAOK_LOOPBACK = false;

    public static final boolean COOLPAD_FEATURE_VOIP_48K_IN_AUDIO_PATH = false;

    public static final boolean COOLPAD_FEATURE_LONG_PRESS_POWER_FOR_SECONDS = false;

    public static final boolean COOLPAD_FEATURE_STATUS_BAR_REVERSE = false;

    public static final boolean COOLPAD_FEATURE_PRESCREEN = false;

    public static final boolean COOLPAD_FEATURE_MUSICDOCK = false;

        public static final boolean COOLPAD_FEATURE_AUDIO_LOOBPACK_CONTROL = false;

    public static final boolean COOLPAD_FEATURE_ROOT_CHECK = false;

    public static final boolean COOLPAD_FEATURE_SLEEP_GESTURE = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_SD_CARD = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_DUAL_CAMERA = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_VIDEO_OPTIMAL_FPS_RANGE = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_OPTIMAL_SCREEN_BRIGHTNESS_IN_FRONT_FLASH_SUPPORT = false;

    public static final boolean COOLPAD_FEATURE_CAMERA_OMRON_FACE_DETECT = false;

    public static final boolean COOLPAD_FEATURE_DOUBLE_CLICK_VOLUME_UP_FOR_FAST_VIDEO = false;

    public static final boolean COOLPAD_FEATURE_DOUBLE_CLICK_VOLUME_DOWN_FOR_FAST_CAPTURE = false;

    public static final boolean COOLPAD_FEATURE_HEADS_UP_SPLIT_ENTRY = false;

    public static final boolean COOLPAD_FEATURE_LOGCAT_CONTROL = false;

    public static final boolean COOLPAD_FEATURE_CHANGE_CALL_VOLUME_INDEX = false;

    public static final boolean COOLPAD_FEATURE_CHARGING_TEMPEREATURE_WARNING = false;

    /**
     * Also the literal text NULL rather than null, so calling String methods on it never throws
     * NullPointerException, and a null check on it is always false.
     */
    public static final String COOLPAD_FEATURE_SMART_NUMBER_SDK = "NULL";

    public static final boolean COOLPAD_FEATURE_INCALL_MUSIC = false;

    public static final boolean COOLPAD_FEATURE_HIDE_HDCP_MENU = false;

    public static final boolean COOLPAD_FEATURE_BOOTANIMATION_MULTI_THREAD_DECODE = false;

    /**
     * A free-form string; with the value normal_stage, only an exact, case-sensitive equals with
     * that text matches, so any other spelling reads as a different stage.
     */
    public static final String COOLPAD_FEATURE_PROJECT_STAGE = "normal_stage";

    public static final boolean COOLPAD_FEATURE_FOR_PROX_SENSOR_REPORT_RATE = false;

    public static final boolean COOLPAD_FEATURE_WIFI_DATA_CUT_OFF = false;

    public static final boolean COOLPAD_FEATURE_WRITE_AUDIOTRACK_TIMEOUT = false;

    public static final boolean COOLPAD_FEATURE_BRAGG_CHAMFER = false;

    public static final boolean COOLPAD_FEATURE_POWERSAVE_OPTIMIZATION_ON_GMS = false;

    /**
     * The only boolean set to true from PELRIVEX_FEATURE_GIF_ENCODER down to the end of the class,
     * so a guard on this name is always taken in a build with these values.
     */
    public static final boolean COOLPAD_FEATURE_CAMERA_MODE_SWITCH_ANIMATION = true;

    public static final boolean COOLPAD_FEATURE_POWERKEY_FORCE_SCREENON = false;

}
