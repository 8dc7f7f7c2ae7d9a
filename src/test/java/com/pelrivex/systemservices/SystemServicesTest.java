/*
 * Checks the client-side managers for power monitoring, game mode, app freezing and root checks,
 * each backed by a local service object or by a binder whose every call fails, and also the alarm
 * wakeup summary. Services reached by name are registered with ShadowServiceManager, and the
 * proxy's cached service is cleared around each test so that one test's registration does not
 * carry into the next. For the failing binder, the tests check which value or exception each
 * manager gives back.
 */
package com.pelrivex.systemservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerFreeze;
import android.app.GameOps;
import android.app.GameTriggerService;
import android.app.IGameTriggerManager;
import android.content.Context;
import android.os.AlarmStats;
import android.os.AlarmStats.WakeupEvent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.GameTriggerManager;
import android.os.IZsPowerMonitor;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.ZsPowerMonitorManager;
import android.os.ZsPowerMonitorManager.MonitorList;
import android.os.ZsPowerMonitorProxy;
import android.os.ZsPowerMonitorService;
import android.os.freeze.IYLAppFreezeController;
import android.os.freeze.YLAppFreezManager;
import android.os.freeze.YLAppFreezeControllerService;
import android.os.freeze.YLAppFreezeList;
import android.os.rootcheck.IRootCheckManager;
import android.os.rootcheck.RootCheckManager;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** ZsPowerMonitorProxy keeps the service it found for the process: each test starts from none. */
    @Before
    @After
    public void forgetPowerService() {
        // The name must match the proxy's static field, since ReflectionHelpers throws if it finds
        // no such field; clearing it makes the next proxy call look the service up again.
        ReflectionHelpers.setStaticField(ZsPowerMonitorProxy.class, "sIZsPowerMonitor", null);
    }

    /** A binder whose every call fails as a dead remote process does. */
    private static final Binder DEAD = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // This Binder has no interface attached, so Stub.asInterface wraps it in a proxy whose
            // every call goes through transact to here and throws.
            throw new DeadObjectException();
        }
    };

    @Test
    public void powerMonitorThroughZsPowerService() {
        ZsPowerMonitorService service = new ZsPowerMonitorService();
        // Beta mode and the POWER0001 parameter are set on the service before it is registered, so
        // the proxy and the manager below both read them from it.
        service.setBetaMode(true);
        service.setMonitor(MonitorList.POWER0001, 300000L);
        ShadowServiceManager.addBinderService("zs_power", IZsPowerMonitor.class, service);

        assertTrue(ZsPowerMonitorProxy.shouldReportPowerIssue());
        ZsPowerMonitorProxy.disableIssueReport();
        assertFalse(ZsPowerMonitorProxy.shouldReportPowerIssue());
        // With the service present, disabling the report leaves the system property empty; the
        // test without a service shows the same call writing "0" there instead.
        assertEquals("", SystemProperties.get(ZsPowerMonitorManager.REPORT_POWER_ISSUE));
        ZsPowerMonitorProxy.enableIssueReport();
        assertTrue(ZsPowerMonitorProxy.shouldReportPowerIssue());
        assertTrue(ZsPowerMonitorProxy.isBetaMode());
        assertTrue(ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER0001));
        assertFalse(ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER0002));
        assertEquals(300000L, ZsPowerMonitorProxy.getMonitorParam(MonitorList.POWER0001));
        // A monitor that was never set answers INVAL_PARAM rather than zero.
        assertEquals(ZsPowerMonitorManager.INVAL_PARAM,
                ZsPowerMonitorProxy.getMonitorParam(MonitorList.POWER0002));

        ZsPowerMonitorManager manager = new ZsPowerMonitorManager(ctx,
                IZsPowerMonitor.Stub.asInterface(ServiceManager.getService("zs_power")), null);
        assertTrue(manager.isMonitorEnabled(MonitorList.POWER0001));
        assertEquals(300000L, manager.getMonitorParam(MonitorList.POWER0001));

        ZsPowerMonitorProxy.mark(MonitorList.POWER0001, "wakelock held");
        // get(0) takes the first line under the tag, so mark must be the only thing that logged
        // under it in this test; the line is at ERROR and reads monitor name, colon, text.
        ShadowLog.LogItem line = ShadowLog.getLogsForTag(ZsPowerMonitorManager.TAG).get(0);
        assertEquals(Log.ERROR, line.type);
        assertEquals("POWER0001: wakelock held", line.msg);
    }

    @Test
    public void powerMonitorWithoutServiceUsesProperties() {
        // A service registered by an earlier test lasts for the sandbox: take it away.
        ShadowServiceManager.setServiceAvailability("zs_power", false);
        assertTrue(ZsPowerMonitorProxy.shouldReportPowerIssue());
        ZsPowerMonitorProxy.disableIssueReport();
        // Without a service, the proxy falls back to the system property: it writes "0" to disable
        // the report and answers from the property afterwards.
        assertEquals("0", SystemProperties.get(ZsPowerMonitorManager.REPORT_POWER_ISSUE));
        assertFalse(ZsPowerMonitorProxy.shouldReportPowerIssue());
        ZsPowerMonitorProxy.enableIssueReport();
        assertTrue(ZsPowerMonitorProxy.shouldReportPowerIssue());

        assertFalse(ZsPowerMonitorProxy.isBetaMode());
        // Beta mode likewise comes from BETA_PROP when no service answers.
        SystemProperties.set(ZsPowerMonitorManager.BETA_PROP, "true");
        assertTrue(ZsPowerMonitorProxy.isBetaMode());
        assertFalse(ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER));
        assertEquals(ZsPowerMonitorManager.INVAL_PARAM,
                ZsPowerMonitorProxy.getMonitorParam(MonitorList.POWER));
    }

    @Test
    public void remoteFailures() throws Exception {
        // The power monitor and the game trigger manager answer their defaults.
        ShadowServiceManager.addBinderService("zs_power", IZsPowerMonitor.class,
                IZsPowerMonitor.Stub.asInterface(DEAD));
        // Against the dead binder, the proxy answers true for reporting and false for enabled, the
        // same answers it gives with nothing set.
        assertTrue(ZsPowerMonitorProxy.shouldReportPowerIssue());
        assertFalse(ZsPowerMonitorProxy.isMonitorEnabled(MonitorList.POWER));
        ZsPowerMonitorManager power = new ZsPowerMonitorManager(ctx, IZsPowerMonitor.Stub.asInterface(DEAD), null);
        assertFalse(power.isMonitorEnabled(MonitorList.POWER));
        assertEquals(ZsPowerMonitorManager.INVAL_PARAM, power.getMonitorParam(MonitorList.POWER));
        GameTriggerManager game = new GameTriggerManager(IGameTriggerManager.Stub.asInterface(DEAD));
        // The game manager swallows the failure of add and answers false and 0 for the lookups, as
        // it would for an empty list.
        game.add(new GameOps("com.game", ".Main", 1));
        assertFalse(game.isInWhiteListed("com.game", ".Main"));
        assertEquals(0, game.getDisplay("com.game/.Main"));

        // The freeze manager rethrows unchecked; the root check manager passes it on.
        YLAppFreezManager freeze = new YLAppFreezManager(ctx, IYLAppFreezeController.Stub.asInterface(DEAD));
        assertThrows(RuntimeException.class, () -> freeze.freezeApp(10050, "com.a", YLAppFreezManager.RESTRACT_WIFI));
        assertThrows(RuntimeException.class, () -> freeze.checkIsAppRestricted(10050, "com.a"));
        RootCheckManager root = new RootCheckManager(IRootCheckManager.Stub.asInterface(DEAD));
        // rootCheck throws the checked RemoteException itself, so the method reference needs no
        // wrapper inside assertThrows.
        assertThrows(RemoteException.class, root::rootCheck);
    }

    @Test
    public void gameModeWhitelist() {
        GameTriggerManager manager = new GameTriggerManager(new GameTriggerService());
        GameOps main = new GameOps("com.game", ".Main", 1);
        GameOps video = new GameOps("com.game", ".Video", 0);
        GameOps play = new GameOps("com.other", ".Play", 2);
        // save replaces the whole list and add appends one entry; an entry can be looked up by
        // package and activity, by the two joined with a slash, or by the GameOps itself.
        manager.save(Arrays.asList(main, video));
        manager.add(play);
        assertTrue(manager.isInWhiteListed("com.game", ".Main"));
        assertTrue(manager.isInWhiteListed("com.game/.Video"));
        assertTrue(manager.isInWhiteListed(play));
        // getDisplay returns the third constructor argument of the stored entry, and 0 for an
        // entry that is not stored.
        assertEquals(2, manager.getDisplay("com.other/.Play"));

        // update matches the entry on package and activity and replaces the value stored for it.
        manager.update(new GameOps("com.game", ".Main", 3));
        assertEquals(3, manager.getDisplay("com.game/.Main"));

        manager.remove("com.game", ".Main");
        manager.remove("com.game/.Video");
        assertFalse(manager.isInWhiteListed(main));
        assertFalse(manager.isInWhiteListed("com.game/.Video"));
        assertEquals(0, manager.getDisplay("com.game/.Main"));

        manager.addList(Arrays.asList(main, video));
        // Saving a list holding only video drops main, which addList had just put back.
        manager.save(Arrays.asList(video));
        assertFalse(manager.isInWhiteListed(main));
        assertTrue(manager.isInWhiteListed(video));
        manager.removeAll();
        assertFalse(manager.isInWhiteListed(video));
    }

    @Test
    public void appFreezeControl() {
        YLAppFreezeControllerService controller = new YLAppFreezeControllerService();
        YLAppFreezManager manager = new YLAppFreezManager(ctx, controller);
        // Restrictions are bit flags combined with OR and kept per pair of uid and package, so the
        // same uid with another package, or another uid with the same package, is not restricted.
        manager.freezeApp(10050, "com.a", YLAppFreezManager.RESTRACT_WIFI | YLAppFreezManager.RESTRACT_ALRM);
        assertTrue(manager.checkIsAppRestricted(10050, "com.a"));
        assertFalse(manager.checkIsAppRestricted(10050, "com.b"));
        assertFalse(manager.checkIsAppRestricted(10051, "com.a"));
        // unfreezeApp alone leaves the app restricted; the app stops being restricted after
        // unfreezeAppFully.
        manager.unfreezeApp(10050, "com.a");
        assertTrue(manager.checkIsAppRestricted(10050, "com.a"));
        manager.unfreezeAppFully(10050, "com.a");
        assertFalse(manager.checkIsAppRestricted(10050, "com.a"));

        // With scene 0x2, asking for 0x1 | 0x2 = 0x3 matches and asking for 0x4 does not: the
        // first mask shares the 0x2 bit with the scene and the second shares no bit.
        controller.setScene(0x2);
        assertTrue(manager.isSpecificScene(0x1 | 0x2));
        assertFalse(manager.isSpecificScene(0x4));

        assertFalse(manager.isRemoteViewUnfreezeListContainUid(10050));
        manager.addUidtoRemoteViewUnfreezeList(10050);
        assertTrue(manager.isRemoteViewUnfreezeListContainUid(10050));
        assertFalse(manager.isRemoteViewUnfreezeListContainUid(10051));
    }

    @Test
    public void frozenUidMirror() {
        YLAppFreezeControllerService controller = new YLAppFreezeControllerService();
        ActivityManagerFreeze.setController(controller);
        YLAppFreezManager manager = new YLAppFreezManager(ctx, controller);
        YLAppFreezeList list = new YLAppFreezeList(ctx);
        // Uid 10049 is frozen with only the wifi restriction and before the list registers its
        // listener, and the list later reports it as not frozen.
        manager.freezeApp(10049, "com.early", YLAppFreezManager.RESTRACT_WIFI);
        list.freezeRegisterListener();

        manager.freezeApp(10050, "com.a", YLAppFreezManager.RESTRACT_PROCESS);
        // The main looper is idled after each change and before isFreeze is read, so that work
        // posted by the change has reached the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFreeze(10050));
        assertFalse(list.isFreeze(10049));
        assertFalse(list.isFreeze(10051));

        manager.unfreezeApp(10050, "com.a");
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike checkIsAppRestricted above, isFreeze turns false after a plain unfreezeApp of a
        // process restriction.
        assertFalse(list.isFreeze(10050));
        manager.freezeApp(10050, "com.a", YLAppFreezManager.RESTRACT_PROCESS);
        manager.unfreezeAppFully(10050, "com.a");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFreeze(10050));
    }

    private static WakeupEvent wakeup(String packageName, String tag) {
        // Every wakeup uses uid 10050, which the dump prints in Android's user form u0a50: user 0,
        // app id 10050 − 10000 = 50.
        return new WakeupEvent(0, "RTC_WAKEUP", tag, 10050, packageName);
    }

    @Test
    public void alarmWakeupSummary() {
        LinkedList<WakeupEvent> wakeups = new LinkedList<>(Arrays.asList(wakeup("com.a", "sync"),
                wakeup("com.b", "poll"), wakeup("com.a", "sync"), wakeup("com.b", "poll"),
                wakeup(null, "poll")));
        AlarmStats stats = new AlarmStats(10000, 70000, 3, 9, wakeups);
        // The maximum stays 0 until calStats has run.
        assertEquals(0, stats.getMaxWakeups());

        // A tie of two keeps the earlier entry.
        String summary = stats.calStats();
        // The five events form three distinct pairs of package and tag (com.a/sync twice,
        // com.b/poll twice, and the null package once), giving 5 recorded wakeups and 3 recorded
        // types; the 9 and the 3 come straight from the constructor.
        assertTrue(summary, summary.startsWith("Alarm during screen off: Top wakeups package is:com.a, "
                + "wakeups:2, tag:sync. Total wakeups:9, system wakeups:3, recorded wakeups:5, recorded types:3"));
        // The record duration is 70000 − 10000 = 60000, reported as 60 here and as 60s in the
        // dump.
        assertTrue(summary, summary.endsWith("mRecordDuration:60."));
        assertEquals(2, stats.getMaxWakeups());
        StringWriter out = new StringWriter();
        stats.dump(new PrintWriter(out));
        assertTrue(out.toString(), out.toString().contains("mRecordDuration: 60s"));
        assertTrue(out.toString(), out.toString().contains("total recorded types: 3"));
        assertTrue(out.toString(), out.toString().contains("2|RTC_WAKEUP|poll|u0a50|com.b"));

        // A later call reports the list as it is now.
        wakeups.clear();
        wakeups.add(wakeup("com.c", "gps"));
        assertTrue(stats.calStats().contains("Top wakeups package is:com.c, wakeups:1,"));
        assertEquals(1, stats.getMaxWakeups());

        // An empty list and a null list both give the same fixed no-wakeups text.
        assertEquals("No wakeups found", new AlarmStats(0, 0, 0, 0, new LinkedList<>()).calStats());
        assertEquals("No wakeups found", new AlarmStats(0, 0, 0, 0, null).calStats());
    }
}
