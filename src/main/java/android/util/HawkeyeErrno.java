/*
 * Holds only int constants and no code: error codes under the BMS_ names and event markers under
 * the EMS_ names, sorted by the comment headings. Each is a static final int with a constant
 * value, so Java copies the number into every class that uses it when that class is compiled. A
 * changed value therefore reaches a caller only after the caller is rebuilt. Values are unique
 * within a heading but not across the whole class, so a bare number does not always identify one
 * constant.
 */
package android.util;

/**
 * {@hide}
 */
public final class HawkeyeErrno {

    /*
     * Defined in Common
     */
    public static final int BMS_CAM_CONNECT_FAIL                    = 0x504408;
    /**
     * The two common codes differ in both their high and low hex digits, and no EMS_ value below
     * equals either of them.
     */
    public static final int BMS_FP_REMOVE_ERR                       = 0x304407;

    /***************************************************************
     * For Drivers
     ***************************************************************/
    public static final int BMS_WIFI_CUTOFF_ERROR                   = 0xD04802;
    /**
     * This code, BMS_WIFI_CUTOFF_ERROR above and the next two cover 0xD04802 to 0xD04805. These
     * are exactly the values of EMS_MW_SMARTDOCK_DOCK_ENTRY_BEGIN through
     * EMS_MW_NOTIFICATION_DOCK_ENTRY_END further down. A receiver that sees only the number cannot
     * tell which of the two sets was meant.
     */
    public static final int BMS_WIFI_DISCONNNECT_ERROR              = 0xD04803;
    public static final int BMS_WPA_START_ERROR                     = 0xD04804;
    public static final int BMS_HOTSPOT_START_ERROR                 = 0xD04805;
    /**
     * GPS codes count up by one from 0xF04801, and no other constant in the class uses the 0xF048
     * range.
     */
    public static final int BMS_GPS_START_ERROR                     = 0xF04801;
    public static final int BMS_GPS_STOP_ERROR                      = 0xF04802;
    public static final int BMS_GPS_FIX_ERROR                       = 0xF04803;

    /*
     * AudioFlinger
     */
    public static final int BMS_AUDIO_TRACK_MAX_ERR                 = 0x1604404;
    /**
     * AudioFlinger and AudioPolicy codes all start with 0x160, and their last digit runs 4, 5, 6,
     * 7 across both headings while the middle digits differ (44, 4C, 48). The two headings
     * therefore share one numbering.
     */
    public static final int BMS_AUDIO_FLINGER_UNDERRUN_WARNING      = 0x1604C05;
    public static final int BMS_AUDIO_FLINGER_OVERRUN_WARNING       = 0x1604C06;

    /*
     * AudioPolicy
     */
    public static final int BMS_AUDIO_ROUTE_PATH_UPDATE_ERR         = 0x1604807;

    /***************************************************************
     * For Runtime Performance
     ***************************************************************/
    public static final int BMS_PERF_SQLITE_OPERATION               = 0x1004800;
    /**
     * Performance codes step by one from 0x1004800 to 0x1004803, then jump to 0x1004806; 0x1004804
     * and 0x1004805 are not defined here.
     */
    public static final int BMS_PERF_JANK_FRAME                     = 0x1004801;
    public static final int BMS_PERF_BOOT_TIME                      = 0x1004802;
    public static final int BMS_PERF_APP_START                      = 0x1004803;
    public static final int BMS_PERF_BROADCAST_TIME                 = 0x1004806;

    /***************************************************************
     * For Stability
     ***************************************************************/
    public static final int BMS_STAB_FRAM_SYSTEM_APP_CRASH          = 0x1404413;
    /**
     * Stability codes are consecutive from 0x1404413 to 0x1404418, one for each kind of crash, ANR
     * or error named.
     */
    public static final int BMS_STAB_FRAM_SYSTEM_APP_ANR            = 0x1404414;
    public static final int BMS_STAB_FRAM_DATA_APP_CRASH            = 0x1404415;
    public static final int BMS_STAB_FRAM_DATA_APP_ANR              = 0x1404416;
    public static final int BMS_STAB_FRAM_JAVA_EXCEPTION            = 0x1404417;
    public static final int BMS_STAB_FRAM_ZYGOTE_OOM_ADJ_ERROR      = 0x1404418;

    /***************************************************************
     * For Unwanted
     ***************************************************************/
    public static final int BMS_SCREENSHOT_FAIL                     = 0x2304800;

    /***************************************************************
     * For Themis
     ***************************************************************/
    public static final int BMS_THEMIS_LOG_LEVEL_1                  = 0x2404800;
    /**
     * The four Themis levels take 0x2404800 through 0x2404803, so level n has the value 0x2404800
     * + n - 1; for level 3 that is 0x2404802.
     */
    public static final int BMS_THEMIS_LOG_LEVEL_2                  = 0x2404801;
    public static final int BMS_THEMIS_LOG_LEVEL_3                  = 0x2404802;
    public static final int BMS_THEMIS_LOG_LEVEL_4                  = 0x2404803;

    /*
     * EMS_POWER_BASE
     */
    public static final int EMS_POWER_STATUS_UPDATE                 = 0x4800;
    /**
     * Three headings share the 0x48xx values without overlap: power takes 0x4800 and 0x4809,
     * screen power takes 0x4802 to 0x4805, 0x4807 and 0x480A, and fingerprint takes 0x480C.
     * 0x4801, 0x4806, 0x4808 and 0x480B are left unused.
     */
    public static final int EMS_BATTERY_STATUS_CHANGED              = 0x4809;

    /*
     * EMS_SCREEN_POWER
     */
    public static final int EMS_WINDOW_DRAW_BEGIN                   = 0x4802;
    /**
     * Begin and end markers come in pairs, such as window draw begin 0x4802 and end 0x4803. The
     * backlight pair is split, with its begin at 0x4804 and its end at 0x480A.
     */
    public static final int EMS_WINDOW_DRAW_END                     = 0x4803;
    public static final int EMS_LCD_SET_BACKLIGHT_BEGIN             = 0x4804;
    public static final int EMS_INTERCEPT_KEYDOWN                   = 0x4805;
    public static final int EMS_PROXIMITY_POSITIVE                  = 0x4807;
    public static final int EMS_LCD_SET_BACKLIGHT_END               = 0x480A;

    /*
     * EMS_FINGERPRINT_POWER
     */
    public static final int EMS_FINGERPRINT_AUTH_SUCCESS            = 0x480C;

    /*
     * EMS_SCREEN_POWER_NEGATIVE
     */
    public static final int EMS_INTERCEPT_KEYUP                     = 0x104800;
    /**
     * These counterparts of EMS_INTERCEPT_KEYDOWN and EMS_PROXIMITY_POSITIVE start a new range at
     * 0x104800 instead of taking free 0x48xx slots.
     */
    public static final int EMS_PROXIMITY_NEGATIVE                  = 0x104801;

    /*
     * EMS_SCREEN_SCHEDILE_BASE
     */
    public static final int EMS_SENSOR_DATA_CHANGED                 = 0x204800;
    /**
     * Window manager events count up by one from 0x204800; freeze begin (0x204802) and freeze end
     * (0x204804) have the configuration send between them.
     */
    public static final int EMS_WMS_UPDATE                          = 0x204801;
    public static final int EMS_WMS_FREEZE_BEGIN                    = 0x204802;
    public static final int EMS_WMS_SEND_CONFIGURATION              = 0x204803;
    public static final int EMS_WMS_FREEZE_END                      = 0x204804;
    public static final int EMS_ANIMATION_DISMISS                   = 0x204805;
    public static final int EMS_WMS_DONE                            = 0x204806;

    /*
     * EMS_CLEANUP_OOM_BASE
     */
    public static final int EMS_FROM_RECENT_BEGIN                   = 0x304800;
    /**
     * Recent and launcher pairs take adjacent values with the begin even and the end odd:
     * 0x304800/0x304801 and 0x304802/0x304803.
     */
    public static final int EMS_FROM_RECENT_END                     = 0x304801;
    public static final int EMS_FROM_LAUNCHER_BEGIN                 = 0x304802;
    public static final int EMS_FROM_LAUNCHER_END                   = 0x304803;
    public static final int EMS_EXCLUDE_PROCESS_START               = 0x304804;

    /*
     * EMS_NETWORK_BASE
     */
    public static final int EMS_RIL_RESPONSE                        = 0x404800;
    /**
     * Network codes run from 0x404800 to 0x404803 with no gaps.
     */
    public static final int EMS_TELEPHONY_HANDLE_MSG                = 0x404801;
    public static final int EMS_INCALLCONTROLLER_NOTIFY             = 0x404802;
    public static final int EMS_INCALLUI_ADDCALL                    = 0x404803;

    /*
     * EMS_VOLTE_BASE
     */
    public static final int EMS_IMS_RESPONSE                        = 0x504800;
    /**
     * The VoLTE range 0x5048xx shares its leading 0x50 with BMS_CAM_CONNECT_FAIL (0x504408) but no
     * value with it.
     */
    public static final int EMS_CALLTRACKER_NOTIFY                  = 0x504801;

    /*
     * EMS_MULTI_WINDOW_BASE
     */
    public static final int EMS_MW_RECENT_DOCK_ENTRY_BEGIN          = 0xD04800;
    /**
     * Multi-window markers are begin/end pairs from 0xD04800 to 0xD0480D, with the begin even and
     * the end odd. Four of them equal the Wi-Fi BMS codes above.
     */
    public static final int EMS_MW_RECENT_DOCK_ENTRY_END            = 0xD04801;
    public static final int EMS_MW_SMARTDOCK_DOCK_ENTRY_BEGIN       = 0xD04802;
    public static final int EMS_MW_SMARTDOCK_DOCK_ENTRY_END         = 0xD04803;
    public static final int EMS_MW_NOTIFICATION_DOCK_ENTRY_BEGIN    = 0xD04804;
    public static final int EMS_MW_NOTIFICATION_DOCK_ENTRY_END      = 0xD04805;
    public static final int EMS_MW_BRINGUP_FULL_ENTRY_BEGIN         = 0xD04806;
    public static final int EMS_MW_BRINGUP_FULL_ENTRY_END           = 0xD04807;
    public static final int EMS_MW_RECENT_FLOAT_ENTRY_BEGIN         = 0xD04808;
    public static final int EMS_MW_RECENT_FLOAT_ENTRY_END           = 0xD04809;
    public static final int EMS_MW_NOTIFICATION_FLOAT_ENTRY_BEGIN   = 0xD0480A;
    public static final int EMS_MW_NOTIFICATION_FLOAT_ENTRY_END     = 0xD0480B;
    public static final int EMS_MW_BACKGROUND_FULL_ENTRY_BEGIN      = 0xD0480C;
    public static final int EMS_MW_BACKGROUND_FULL_ENTRY_END        = 0xD0480D;


    /*
     * EMS_SCREENSHOT_BASE
     */
    public static final int EMS_SCREENSHOT_NORMAL_BEGIN             = 0x2104800;
    /**
     * Screenshot pairs follow the same even-begin, odd-end rule across 0x2104800 to 0x2104807.
     */
    public static final int EMS_SCREENSHOT_NORMAL_END               = 0x2104801;
    public static final int EMS_SCREENSHOT_GESTURE_DUAL_BEGIN       = 0x2104802;
    public static final int EMS_SCREENSHOT_GESTURE_DUAL_END         = 0x2104803;
    public static final int EMS_SCREENSHOT_GESTURE_TADPOLE_BEGIN    = 0x2104804;
    public static final int EMS_SCREENSHOT_GESTURE_TADPOLE_END      = 0x2104805;
    public static final int EMS_SCREENSHOT_ROLLING_STOP_BEGIN       = 0x2104806;
    public static final int EMS_SCREENSHOT_ROLLING_STOP_END         = 0x2104807;

    /*
     * EMS_FINGERPRINT_BASE
     */
    public static final int EMS_FINGERPRINT_REMOVE_BEGIN            = 0x2204800;
    /**
     * The fingerprint removal markers form their own range, apart from BMS_FP_REMOVE_ERR
     * (0x304407) and EMS_FINGERPRINT_AUTH_SUCCESS (0x480C).
     */
    public static final int EMS_FINGERPRINT_REMOVE_END              = 0x2204801;
}
