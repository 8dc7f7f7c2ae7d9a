/*
 * Defines the string ids, keys and values for UX log events, and turns a map of event details into
 * JSON-like text that JunkLog.ux writes out. Each id is a three-digit prefix for a feature area
 * followed by a four-digit event number. getJunkId builds these ids while the class initializes,
 * and the keys and values are plain literals. The send methods take a tag, an event name and a
 * HashMap, convert the map with hashMapToJson, and pass the text on either plain or encrypted. The
 * class keeps no state beyond these constants.
 */
package android.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @hide
 * {@hide}
 */
@SuppressWarnings("unused")
public class JunkEvent {
    /**
     * Valid event numbers are 1 to EVENT_ID_END; the array has 10000 slots, so index 9999 exists.
     */
    private static final int EVENT_ID_BEGIN = 1;
    private static final int EVENT_ID_END = 9999;
    private static final int EVENT_IDs[] = new int[EVENT_ID_END + 1];

    static {
        // Sets EVENT_IDs[i] = i for i from 1 to 9998, because the loop stops before EVENT_ID_END;
        // slots 0 and 9999 keep the default 0. This block must stay above the id fields. Java runs
        // static initializers in source order, so an id declared before the block would read 0
        // from the array and get the event number 0000.
        for (int i = EVENT_ID_BEGIN; i < EVENT_ID_END; i++) {
            EVENT_IDs[i] = i;
        }
    }
    /*****************************************************************************
     * InputKey Sensor
     *****************************************************************************/
    public static final String INPUT_KEY_TAG = "InputKey";
    /**
     * Input ids are 120 followed by a four-digit event number, so EVENT_IDs[4] gives 1200004 for
     * the HOME key.
     */
    private static final int PREFIX_INPUT_SYSTEM = 120;
    /**
     * Click the HOME button window switching
     */
    public static final String INPUT_KEY_EVENT_ID_HOME = getJunkId(PREFIX_INPUT_SYSTEM,EVENT_IDs[4]);


    /*****************************************************************************
     * TouchFrame
     *****************************************************************************/
    public static final String TOUCH_FRAME_TAG = "TouchFrame";

    /**
     * Payment menu
     */
    public static final String TOUCH_FRAME_EVENT_ID_PAYMENT = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[7]);
    /**
     * Key and value literals follow the id they go with: KEY_n names a field, and VALUE_n or
     * VALUE_n_m gives an allowed value for it. Several touch events reuse the key Function.
     */
    public static final String TOUCH_FRAME_EVENT_ID_PAYMENT_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_PAYMENT_VALUE_1 = "PaymentMenu";

    /**
     * Click back button: side one
     */
    public static final String TOUCH_FRAME_EVENT_ID_CLICK = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[19]);
    /**
     * Event 19 with prefix 120 yields the id 1200019.
     */
    public static final String TOUCH_FRAME_EVENT_ID_CLICK_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_CLICK_VALUE_1 = "Back";

    /**
     * Slide up recent apps menu: side one/two frame up
     */
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_UP = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[21]);
    /**
     * Event 21 yields 1200021, and Recents is the value paired with the key Function.
     */
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_UP_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_UP_VALUE_1 = "Recents";

    /**
     * Clear a lot of notification icons: side ones, twos,
     */
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[22]);
    /**
     * Event 22 yields 1200022, and the key Side has two allowed values, One and Two.
     */
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO_VALUE_1 = "Clear";
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO_KEY_2 = "Side";
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO_VALUE_2_1 = "One";
    public static final String TOUCH_FRAME_EVENT_ID_SLIPPED_TO_AND_FRO_VALUE_2_2 = "Two";

    /**
     * Split screen: Two fingers closer
     */
    public static final String TOUCH_FRAME_EVENT_ID_TWO_FINGERS_CLOSER = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[25]);
    /**
     * Event 25 yields 1200025.
     */
    public static final String TOUCH_FRAME_EVENT_ID_TWO_FINGERS_CLOSER_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_TWO_FINGERS_CLOSER_VALUE_1 = "SplitScreen";

    /**
     * Call out the dock bar: slide on one side
     */
    public static final String TOUCH_FRAME_EVENT_ID_MOVE = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[26]);
    /**
     * Side and Direction both accept Left or Right, held in separate constants even though the
     * strings are equal.
     */
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_KEY_1 = "Function";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_VALUE_1 = "DockBar";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_KEY_2 = "Side";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_VALUE_2_1 = "Left";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_VALUE_2_2 = "Right";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_KEY_3 = "Direction";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_VALUE_3_1 = "Left";
    public static final String TOUCH_FRAME_EVENT_ID_MOVE_VALUE_3_2 = "Right";

    /**********************************************************************************
     * InputGesture
     **********************************************************************************/
    public static final String INPUT_GESTURE_TAG = "InputGesture";
    /**
     * Screen blank gesture
     */
    public static final String INPUT_GESTURE_EVENT_ID_SLEEP_PAUSE = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[30]);
    /**
     * The four screen-off media gestures take consecutive numbers 30 to 33, so play is 1200031.
     */
    public static final String INPUT_GESTURE_EVENT_ID_SLEEP_PLAY = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[31]);
    public static final String INPUT_GESTURE_EVENT_ID_SLEEP_PREVIOUS = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[32]);
    public static final String INPUT_GESTURE_EVENT_ID_SLEEP_NEXT = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[33]);
    /**
     * Voice assistant
     */
    public static final String INPUT_GESTURE_EVENT_ID_VOICE_ASIST = getJunkId(PREFIX_INPUT_SYSTEM, EVENT_IDs[34]);

    /**********************************************************************************
     * MultiWindow
     **********************************************************************************/
    public static final String MULTI_WINDOW_TAG = "MultiWindow";
    /**
     * Multi-window ids use prefix 124, so MULTI_WINDOW_EVENT_ID_n is 124 followed by n padded to
     * four digits, for example 1240015 for n = 15.
     */
    private static final int PREFIX_MULTI_WINDOW = 124;
    /**
     * issuance of the event :split window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_1 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[1]);
    /**
     * Remove event :split window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_2 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[2]);
    /**
     * focus changes in multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_3 = getJunkId(PREFIX_MULTI_WINDOW,EVENT_IDs[3]);
    /**
     *  dragged in multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_4 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[4]);
    /**
     * enter recents in multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_5 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[5]);

    /**
     * start from recents in multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_6 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[6]);

    /**
     * soft keyboard is provided in multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_7 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[7]);

    /**
     * user exits multi-window mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_8 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[8]);

    /**
     * enters floated mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_9 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[9]);

    /**
     * user exits floating mode
     */
    public static final String MULTI_WINDOW_EVENT_ID_10 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[10]);

    /**
     * the user did a float drag reports
     */
    public static final String MULTI_WINDOW_EVENT_ID_11 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[11]);

    /**
     * switching from multi-window mode to floating window
     */
    public static final String MULTI_WINDOW_EVENT_ID_12 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[12]);

    /**
     * exit floating window
     */
    public static final String MULTI_WINDOW_EVENT_ID_13 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[13]);

    /**
     * screen rotation in split window
     */
    public static final String MULTI_WINDOW_EVENT_ID_14 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[14]);

    /**
     * screen rotation in floating window state
     */
    public static final String MULTI_WINDOW_EVENT_ID_15 = getJunkId(PREFIX_MULTI_WINDOW, EVENT_IDs[15]);


    /*
     *  MULTI_WINDOW_EVENT_ID_1
     */
    //split window entrance type
    public static final String MULTI_WINDOW_EVENT_ID_1_KEY_1 = "split_window_entry_type";
    /**
     * Each key is named after the numbered event it describes, as MULTI_WINDOW_EVENT_ID_n_KEY_m.
     * The keys hold lowercase snake_case field names, unlike the capitalized keys of the touch
     * events.
     */
    public static final String MULTI_WINDOW_EVENT_ID_2_KEY_1 = "docked_stack";
    public static final String MULTI_WINDOW_EVENT_ID_2_KEY_2 = "other";
    public static final String MULTI_WINDOW_EVENT_ID_3_KEY_1 = "focus_change_from";
    public static final String MULTI_WINDOW_EVENT_ID_3_KEY_2 = "focus_change_to";
    public static final String MULTI_WINDOW_EVENT_ID_4_KEY_1 = "drop_from";
    public static final String MULTI_WINDOW_EVENT_ID_4_KEY_2 = "drop_to";
    public static final String MULTI_WINDOW_EVENT_ID_5_KEY_1 = "enter_recents";
    public static final String MULTI_WINDOW_EVENT_ID_6_KEY_1 = "start_from_recents";
    public static final String MULTI_WINDOW_EVENT_ID_7_KEY_1 = "use_ime";
    public static final String MULTI_WINDOW_EVENT_ID_8_KEY_1 = "exit_docked";
    public static final String MULTI_WINDOW_EVENT_ID_9_KEY_1 = "floated_entry_type";
    public static final String MULTI_WINDOW_EVENT_ID_9_KEY_2 = "floated_entry_time";
    public static final String MULTI_WINDOW_EVENT_ID_10_KEY_1 = "floated_window";
    public static final String MULTI_WINDOW_EVENT_ID_10_KEY_2 = "floated_background";
    public static final String MULTI_WINDOW_EVENT_ID_11_KEY_1 = "floated_moving_x";
    public static final String MULTI_WINDOW_EVENT_ID_11_KEY_2 = "floated_moving_y";
    public static final String MULTI_WINDOW_EVENT_ID_12_KEY_1 = "last_floated";
    public static final String MULTI_WINDOW_EVENT_ID_12_KEY_2 = "last_background";
    public static final String MULTI_WINDOW_EVENT_ID_13_KEY_1 = "floated_exit";
    public static final String MULTI_WINDOW_EVENT_ID_14_KEY_1 = "split_rotate_from";
    public static final String MULTI_WINDOW_EVENT_ID_14_KEY_2 = "split_rotate_to";
    public static final String MULTI_WINDOW_EVENT_ID_15_KEY_1 = "floated_rotate_from";
    public static final String MULTI_WINDOW_EVENT_ID_15_KEY_2 = "floated_rotate_to";

    /**********************************************************************************
     * Framework
     **********************************************************************************/
    public static final String FRAMEWORK_TAG = "Framework";
    /**
     * Prefix 137 gives FRAMEWORK_EVENT_ID_2 the value 1370002, the number the EVENT_1370002 keys
     * are named after. EVENT_1370001 is a literal but equals what getJunkId(137, 1) would return.
     */
    private static final int PREFIX_FRAMEWORK = 137;
    /**
     * Event 1370001
     */
    public static final String EVENT_1370001 = "1370001";
    /**
     * key1:file_type
     */
    public static final String EVENT_1370001_KEY1 = "file_type";
    /**
     * key2:target_label
     */
    public static final String EVENT_1370001_KEY2 = "target_label";
    /**
     * key3:target_component
     */
    public static final String EVENT_1370001_KEY3 = "target_component";
    /**
     * Event 1370002
     */
    public static final String FRAMEWORK_EVENT_ID_2 = getJunkId(PREFIX_FRAMEWORK,EVENT_IDs[2]);

    /**
     * Event Key：1370002
     * op_type
     */
    public static final String EVENT_1370002_KEY1 = "op_type";
    /***
     * Event Key：1370002
     * op_package_name
     */
    public static final String EVENT_1370002_KEY2 = "op_package_name";
    /**
     * Camera entry point event buried point
     */
    public static final String FRAMEWORK_EVENT_ID_3 = getJunkId(PREFIX_FRAMEWORK,EVENT_IDs[3]);

    /**
     * Camera entry point event reports the event parameters
     * KEY：
     * cameraentrypoint
     */
    public static final String FRAMEWORK_EVENT_ID_3_KEY = "cameraentrypoint";
    /***
     * the system logs out or reboot,track the reason
     */
    public static final String FRAMEWORK_EVENT_ID_6 = getJunkId(PREFIX_FRAMEWORK,EVENT_IDs[6]);

    /**
     * the system logs out or reboot,track the reason，event key
     */
    public static final String FRAMEWORK_EVENT_ID_6_KEY = "shutdown_reason";

    /**********************************************************************************
     * Fingerprint
     **********************************************************************************/
    public static final String FINGERPRINT_TAG = "Fingerprint";

    /**
     * Fingerprint ids reuse prefix 120 from the input section, so both areas draw from one number
     * space. The numbers used here (1, 2, 29) differ from the input ones (4, 7, 19, 21, 22, 25,
     * 26, 30 to 34), and a new id in either area must avoid all of them.
     */
    private static final int PREFIX_FINGER_PRINT = 120;
    /**
     * Fingerprint authentication:the first or authenticated user,to dismiss keyguard,with screen off.
     */
    public static final String FINGERPRINT_EVENT_ID_SCREEN_OFF_KEYGUARD_AUTH = getJunkId(PREFIX_FINGER_PRINT,EVENT_IDs[1]);
    /**
     * Fingerprint authentication:the first or authenticated user,to dismiss keyguard,with screen on.
     */
    public static final String FINGERPRINT_EVENT_ID_SCREEN_ON_KEYGUARD_AUTH = getJunkId(PREFIX_FINGER_PRINT,EVENT_IDs[2]);


    /**
     * Yields 1200029; its key is KeyguardAuthenticated, and Accept and Reject are the two values
     * defined for it.
     */
    public static final String FINGERPRINT_EVENT_KEYGUARD_AUTH = getJunkId(PREFIX_FINGER_PRINT, EVENT_IDs[29]);
    /**
     * Fingerprint really need to unlock the user to merely verify success or failure
     */
    public static final String FINGERPRINT_EVENT_KEYGUARD_AUTH_KEY = "KeyguardAuthenticated";
    public static final String FINGERPRINT_EVENT_KEYGUARD_AUTH_VALUE_ACCEPT = "Accept";
    public static final String FINGERPRINT_EVENT_KEYGUARD_AUTH_VALUE_REJECT = "Reject";

    /**
     * Builds {"k1":"v1","k2":"v2"} by walking the entries in the map's iteration order, which
     * HashMap does not fix, so field order can differ between maps. Every key and value goes
     * through quote, so numbers and booleans come out as strings: the map {count=3} gives
     * {"count":"3"}. An empty map gives {}, and a null map throws NullPointerException at
     * entrySet().
     */
    public static String hashMapToJson(HashMap map) {
        String string = "{";
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            // A null key or value becomes the quoted text "null", because quote passes it through
            // String.valueOf.
            string += quote(e.getKey()) + ":";
            string += quote(e.getValue()) + ",";
        }
        // drop the trailing comma, if any entry was written
        if (string.endsWith(",")) {
            // The text ends with a comma at this point, so lastIndexOf finds that trailing comma
            // and not one inside an earlier quoted key or value.
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";

        return string;
    }

    // A JSON string: quotes, backslashes and line breaks are escaped, other text is kept as it is.
    private static String quote(Object text) {
        // Backslashes are doubled first. If this ran later, it would also double the backslashes
        // just added before quotes and line breaks. For example, a"b becomes "a\"b".
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    /**
     * Formats the current moment in the default time zone as year-month-day and 24-hour
     * hours:minutes:seconds. format accepts the long millisecond value because DateFormat takes a
     * Number as a time. Creating a new SimpleDateFormat per call gives each caller its own
     * instance, since that class is not thread-safe.
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(System.currentTimeMillis());
    }

    /**
     * Pads the prefix to three digits and the event number to four, then joins them: (137, 2)
     * gives 1370002 and (120, 29) gives 1200029. Wider numbers are not cut, so an event number
     * above 9999 makes the id longer than seven digits.
     */
    private static String getJunkId(int prefix, int eventId) {
        return String.format("%03d", prefix) + String.format("%04d", eventId);
    }

    /***
     * for logcat junk event encode level
     * @param tag context message tag
     * @param eventName label
     * @param eventInfoJson event info map, written out as a json string
     * @param encrypt whether the message is encrypted
     */
    public static void sendFrameworkJunk(String tag, String eventName, HashMap eventInfoJson, boolean encrypt) {
        // The tag is prefixed, so the tag Camera is logged under Framework_Camera.
        String id = FRAMEWORK_TAG + "_" + tag;
        // This is the only send method that lets the caller choose encryption.
        JunkLog.ux(id, eventName, hashMapToJson(eventInfoJson), encrypt);
    }

    /**
     * for logcat junk event
     *
     * @param tag message name
     * @param eventName event name
     * @param eventInfoJson event info map, written out as a json string
     */
    public static void sendJunkMsg(String tag, String eventName, HashMap eventInfoJson) {
        // The map is always sent as plain text.
        JunkLog.ux(tag, eventName, hashMapToJson(eventInfoJson), false);
    }

    /**
     * for logcat junk event encode
     *
     * @param tag message name
     * @param eventName event name
     * @param eventInfoJson event info map, written out as a json string
     */
    public static void sendJunkMsgEncrypted(String tag, String eventName, HashMap eventInfoJson) {
        // Same as sendJunkMsg, except that JunkLog.ux encrypts and Base64-encodes the JSON, and
        // logs nothing if encryption fails.
        JunkLog.ux(tag, eventName, hashMapToJson(eventInfoJson), true);
    }

}
