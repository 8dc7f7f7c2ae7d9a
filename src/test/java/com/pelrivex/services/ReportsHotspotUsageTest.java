/*
 * Checks four pieces of framework code under Robolectric: bug reports written to a
 * java.util.logging logger, the mobile hotspot check driven by system properties, that same check
 * under an operator customization, and the broadcast sent when an activity resumes. Each test sets
 * its inputs and then asserts only on what comes back or what was recorded.
 */
package com.pelrivex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.PowerController;
import android.os.SystemProperties;
import android.util.BugManager;

import com.zenvevo.zsusagestat.ZsUsagestatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class ReportsHotspotUsageTest {
    @Test
    public void bugReportsReachHawkeye() {
        List<String> logged = new ArrayList<>();
        Logger hawkeye = Logger.getLogger("hawkeye");
        // The handler keeps only each record's message text, so the expected strings below carry
        // exactly the formatting the reporter applies.
        Handler h = new Handler() {
            @Override public void publish(LogRecord r) { logged.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        hawkeye.addHandler(h);
        try {
            BugManager bugs = new BugManager("camera", "v1");
            bugs.report(3, "open failed");
            bugs.reportenc(4, "secret");
        } finally {
            hawkeye.removeHandler(h);
        }
        // Each line is the name and version joined by a slash, then the method name, then the code
        // and the text; reportenc's line carries the text as it was passed.
        assertEquals(List.of("camera/v1 report 3: open failed", "camera/v1 reportenc 4: secret"), logged);
    }

    @Test
    public void mobileApFromGatewayAndBssid() {
        // The properties persist from step to step: the first gateway gives true on its own, a
        // different gateway leaves the answer to the BSSID, and the last BSSID set is still in
        // place when the final gateway is tried.
        SystemProperties.set(PowerController.PROP_GATEWAY_ADDRESS, "192.168.43.1");
        assertTrue(PowerController.getIsMobileAP());
        SystemProperties.set(PowerController.PROP_GATEWAY_ADDRESS, "192.168.1.1");
        SystemProperties.set(PowerController.PROP_CONNECTED_BSSID, "80:7a:bf:11:22:33");
        assertTrue(PowerController.getIsMobileAP());
        SystemProperties.set(PowerController.PROP_CONNECTED_BSSID, "00:11:22:33:44:55");
        assertFalse(PowerController.getIsMobileAP());
        SystemProperties.set(PowerController.PROP_GATEWAY_ADDRESS, "10.0.0.1");
        assertFalse(PowerController.getIsMobileAP());
    }

    /**
     * PowerController reads the customization once, when its class loads: a configuration of its
     * own (any package added to the instrumented ones) gives this test a sandbox, so a class loader
     * that loads PowerController after the property is set.
     */
    @Test
    @Config(instrumentedPackages = "com.zenvevo")
    public void operatorCustomizationTurnsCheckOff() {
        // Set before PowerController is first touched in this test's sandbox; the gateway that
        // gives true in the test above gives false here.
        SystemProperties.set("ro.cust.customization", "CN010200");
        SystemProperties.set(PowerController.PROP_GATEWAY_ADDRESS, "192.168.43.1");
        assertFalse(PowerController.getIsMobileAP());
    }

    @Test
    public void activityResumedBroadcastGoesToCollector() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's shadow records every broadcast sent through it, so a count of exactly
        // one means the call sends a single intent.
        ZsUsagestatUtils.sendActivityResumedBroadcast(app, "com.example.mail", "com.example.mail.Inbox");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent i = sent.get(0);
        assertEquals(ZsUsagestatUtils.ACTION_FRAMEWORK_ACTIVITY_RESUME, i.getAction());
        assertEquals("com.zenvevo.zsappusagecollector", i.getPackage());
        assertEquals("com.example.mail", i.getStringExtra("package_name"));
        assertEquals("com.example.mail.Inbox", i.getStringExtra("activity_name"));
    }
}
