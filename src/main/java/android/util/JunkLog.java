/*
 * Writes UX event lines to the Android log through Log.println_native, optionally encrypting the
 * message with AES in CBC mode and Base64-encoding it. The key is read from DeviceLogKey once,
 * when the class loads, and kept in static fields that every ux call reads.
 */
package android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @hide
 * API for sending log output of special module.
 */
public final class JunkLog {
    private static SecretKeySpec keySpec;
    private static IvParameterSpec ivSpec;
    private static final String JUNK_EVENT_SEPARATOR = ": ";
    static {
        try {
            String key = DeviceLogKey.getKey();

            byte[] keyBytes = key.getBytes();

            byte [] buf = new byte[16];

            // Copies at most 16 key bytes, so a shorter key is padded with zero bytes and a longer
            // one is cut. Any exception in this block leaves keySpec and ivSpec null.
            for (int i=0;i<keyBytes.length && i<buf.length; i++){
                buf[i] = keyBytes[i];
            }
            keySpec = new SecretKeySpec(buf, "AES");

            // The key, padded or cut to 16 bytes, doubles as the initialization vector
            ivSpec = new IvParameterSpec(buf);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private JunkLog() {
    }

    /**
     * Send a JUNKLOG field, optionally encrypted, to the log.
     *
     * @param tag The tag of the log.
     * @param event The event of the log.
     * @param msg The message which you would like to log.
     * @param encrypt Whether the message is encrypted and Base64 encoded.
     * @return The number of bytes written.
     * {@hide}
     */
    public static int ux(String tag, String event, String msg, boolean encrypt) {
        byte[] data = null;
        String msg_64;
        if (encrypt) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                data = cipher.doFinal(msg.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                // Any cipher failure, including keys left null by the static block, writes nothing
                // and returns 0.
                return 0;
            }
            msg_64 = Base64.encodeToString(data, Base64.NO_WRAP);
        } else {
            msg_64 = msg;
        }

        // The line reads event: encrypt:true: text, for example open: encrypt:false: {"a":"1"}, at
        // ASSERT priority. mark below uses ERROR and has no encrypt field.
        return Log.println_native(6, Log.ASSERT, tag, event + JUNK_EVENT_SEPARATOR + "encrypt:" + encrypt + JUNK_EVENT_SEPARATOR +msg_64);
    }

    /**
     * Send a JUNKLOG field to the log.
     *
     * @param tag The tag of the log.
     * @param event The event of the log.
     * @param msg The message which you would like to log.
     * @return The number of bytes written.
     * {@hide}
     */
    public static int mark(String tag, String event, String msg) {
        return Log.println_native(6, Log.ERROR, tag, event + JUNK_EVENT_SEPARATOR + msg);
    }
}
