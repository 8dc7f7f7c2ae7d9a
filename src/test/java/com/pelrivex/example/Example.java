package com.pelrivex.example;

import android.content.Context;
import android.os.IZsPowerMonitor;
import android.os.ZsPowerMonitorManager.MonitorList;
import android.os.ZsPowerMonitorProxy;
import android.os.ZsPowerMonitorService;

import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.RadioButtonDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The library used as a caller would, under Robolectric:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}.
 * The host's part (registering the stand-ins of stubs/) sits here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();

        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.toggle();
        System.out.println("checkbox checked: " + box.isChecked());
        RadioButtonDrawable radio = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        System.out.println("radio button size: " + radio.getIntrinsicWidth() + "x" + radio.getIntrinsicHeight());
        powerMonitor();
    }

    /** The power monitor through its "zs_power" service (the host registers the stand-in). */
    private void powerMonitor() {
        ZsPowerMonitorService service = new ZsPowerMonitorService();
        service.setMonitor(MonitorList.POWER0001, 600000L);
        ShadowServiceManager.addBinderService("zs_power", IZsPowerMonitor.class, service);
        System.out.println("power monitor " + MonitorList.POWER0001 + " enabled: "
                + ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER0001) + ", param: "
                + ZsPowerMonitorProxy.getMonitorParam(MonitorList.POWER0001));
    }
}
