/*
 * Checks the lines that JunkLog and JunkEvent write through android.util.Log, reading them back
 * with ShadowLog, under a 16-character key, under no key and under a 10-character key. Encrypted
 * payloads are compared against ciphertext built here with javax.crypto, so the tests fix the
 * cipher, key, IV and Base64 form that the code must produce.
 */
package com.pelrivex.systemservices;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.util.DeviceLogKey;
import android.util.JunkEvent;
import android.util.JunkLog;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * JunkLog reads the device key once, when it is loaded, so the runs with each key and without one
 * need a sandbox (class loader) of their own: WithKey and ShortKey each name a package no other
 * test does (android.* packages do not count), which gives each one.
 */
@RunWith(Enclosed.class)
public class JunkLogTest {
    /**
     * Sixteen ASCII characters make a 16-byte AES-128 key, and the same bytes serve as the 16-byte
     * CBC IV.
     */
    private static final String KEY = "0123456789abcdef";

    /**
     * Returns the newest line for the tag; if the tag has no line yet, get(-1) throws instead of
     * returning null.
     */
    private static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(tag);
        return lines.get(lines.size() - 1);
    }

    private static HashMap<String, String> event(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(instrumentedPackages = "com.pelrivex.systemservices.keyed") // a sandbox of its own
    public static class WithKey {
        @Before
        public void deviceKey() {
            // Runs before the test body first touches JunkLog, so the key is already in place when
            // that class reads it.
            DeviceLogKey.setKey(KEY);
        }

        @Test
        public void junkEventLines() throws Exception {
            // mark writes at ERROR with only the event id and the text, with no encrypt marker;
            // sendJunkMsg below writes at ASSERT, with the marker and the map as JSON.
            JunkLog.mark("Boot", JunkEvent.EVENT_1370001, "done");
            assertEquals(Log.ERROR, last("Boot").type);
            assertEquals("1370001: done", last("Boot").msg);

            HashMap<String, String> home = event("Function", "Home");
            JunkEvent.sendJunkMsg(JunkEvent.INPUT_KEY_TAG, JunkEvent.INPUT_KEY_EVENT_ID_HOME, home);
            assertEquals(Log.ASSERT, last("InputKey").type);
            assertEquals("1200004: encrypt:false: {\"Function\":\"Home\"}", last("InputKey").msg);

            // The framework variant logs under the given name with Framework_ in front of it.
            JunkEvent.sendFrameworkJunk("Power", JunkEvent.FRAMEWORK_EVENT_ID_6,
                    event(JunkEvent.FRAMEWORK_EVENT_ID_6_KEY, "user"), false);
            assertEquals("1370006: encrypt:false: {\"shutdown_reason\":\"user\"}",
                    last("Framework_Power").msg);
            assertEquals("{}", JunkEvent.hashMapToJson(new HashMap()));

            // AES/CBC/PKCS5 with the key as key and IV, then Base64 without line breaks.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"),
                    new IvParameterSpec(KEY.getBytes()));
            // The 19-byte JSON is padded to two 16-byte blocks, 32 bytes in all, which Base64
            // turns into 44 characters.
            String sealed = Base64.encodeToString(
                    cipher.doFinal("{\"Function\":\"Home\"}".getBytes()), Base64.NO_WRAP);
            JunkEvent.sendJunkMsgEncrypted(JunkEvent.INPUT_KEY_TAG, JunkEvent.INPUT_KEY_EVENT_ID_HOME, home);
            assertEquals("1200004: encrypt:true: " + sealed, last("InputKey").msg);
            // With a fixed key and IV, the same map encrypts to the same text, so one expected
            // string serves both the key-event path and the framework path.
            JunkEvent.sendFrameworkJunk("Power", JunkEvent.FRAMEWORK_EVENT_ID_6, home, true);
            assertEquals("1370006: encrypt:true: " + sealed, last("Framework_Power").msg);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class NoKey {
        @Test
        public void withoutKeyOnlyPlainLines() {
            JunkLog.ux("Boot", "1370001", "done", false);
            assertEquals("1370001: encrypt:false: done", last("Boot").msg);
            JunkLog.mark("Boot", "1370001", "done");
            assertEquals("1370001: done", last("Boot").msg);
            // Encryption fails: no line is written, and the caller goes on.
            int lines = ShadowLog.getLogsForTag("Boot").size();
            // The count taken just before lets the next assertion show that the failed call added
            // no line for the tag.
            assertEquals(0, JunkLog.ux("Boot", "1370001", "done", true));
            assertEquals(lines, ShadowLog.getLogsForTag("Boot").size());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(instrumentedPackages = "com.pelrivex.systemservices.short") // a sandbox of its own
    public static class ShortKey {
        @Test
        public void keyOtherThan16BytesIsPaddedForKeyAndIv() throws Exception {
            DeviceLogKey.setKey("0123456789");
            // Arrays.copyOf pads the 10 bytes with six zero bytes to reach 16, and that one array
            // serves as both key and IV; the 4 bytes of "done" pad to one block, which gives 24
            // Base64 characters.
            byte[] key = Arrays.copyOf("0123456789".getBytes(), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            String sealed = Base64.encodeToString(cipher.doFinal("done".getBytes()), Base64.NO_WRAP);
            JunkLog.ux("Boot", "1370001", "done", true);
            assertEquals("1370001: encrypt:true: " + sealed, last("Boot").msg);
        }
    }
}
