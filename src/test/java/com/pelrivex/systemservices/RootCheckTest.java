/*
 * Checks the root check service, its factory flag and the SystemUtil property readers, with
 * OemInfoNative and the file mode bits replaced by the shadows named in the configuration. Before
 * each test a set-uid file is created in the first writable $PATH folder, and it is deleted
 * afterwards, so the root check has something to find. Values written with OemInfoNative.setElem
 * are read back with getElem within the same test.
 */
package com.pelrivex.systemservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;
import android.os.rootcheck.RootCheckManager;
import android.os.rootcheck.RootCheckService;
import android.provider.Settings;

import com.pelrivex.oeminfo.OemInfoNative;
import com.pelrivex.shadows.ShadowOemInfoNative;
import com.pelrivex.shadows.ShadowStatModeBits;
import com.pelrivex.systeminterface.util.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelrivex.oeminfo",
        shadows = {ShadowOemInfoNative.class, ShadowStatModeBits.class})
public class RootCheckTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private File su;

    /** A set-uid file in the first writable $PATH folder. */
    @Before
    public void plantSetuidFile() throws Exception {
        // Folders are tried in $PATH order, and the first one that exists and is writable is used;
        // if none qualifies, su stays null and the assertion below fails the setup.
        for (String dir : System.getenv("PATH").split(":")) {
            File folder = new File(dir);
            if (folder.isDirectory() && folder.canWrite()) {
                // A name of its own: other runs on the machine may plant and remove theirs.
                su = Files.createTempFile(folder.toPath(), "rootchecktest-su", "").toFile();
                // 04755 is octal: the set-uid bit, plus read, write and execute for the owner and
                // read and execute for group and others; setting it needs the JDK's unix attribute
                // view.
                Files.setAttribute(su.toPath(), "unix:mode", 04755);
                break;
            }
        }
        assertNotNull("no writable folder in $PATH", su);
    }

    @After
    public void removeSetuidFile() {
        su.delete();
    }

    @Test
    public void rootFoundIsWrittenWithFactoryFlag() throws Exception {
        // The flag is set before the service is constructed, and the next line shows that
        // construction alone wrote 'T' to user_root_flag.
        OemInfoNative.setElem("PRODUCTLINE", "FactoryFlag", new byte[] {'T'});
        RootCheckService service = new RootCheckService(ctx);
        assertArrayEquals(new byte[] {'T'}, OemInfoNative.getElem("MISC", "user_root_flag"));
        assertTrue(new RootCheckManager(service).rootCheck());
    }

    @Test
    public void factoryFlagOtherThanT() {
        // Never written: empty, no flag.
        assertFalse(new RootCheckService(ctx).checkFactoryFlag());
        // The two bytes 'F' and 'T' do not count as the flag even though they include 'T', and
        // nothing is written to user_root_flag, which reads back as an empty array.
        OemInfoNative.setElem("PRODUCTLINE", "FactoryFlag", new byte[] {'F', 'T'});
        assertFalse(new RootCheckService(ctx).checkFactoryFlag());
        assertEquals(0, OemInfoNative.getElem("MISC", "user_root_flag").length);
    }

    @Test
    public void systemUtilProperties() {
        assertEquals("00", SystemUtil.getCarrierType());
        assertEquals("00", SystemUtil.getSalesChannel());
        assertEquals("00", SystemUtil.getTarget());
        assertEquals("", SystemUtil.getReserved());
        assertEquals("", SystemUtil.getFacilityId());
        assertEquals("GL", SystemUtil.getCountry());
        assertTrue(SystemUtil.isOversea());
        SystemProperties.set("persist.pelrivex.sys.carriertype", "01");
        SystemProperties.set("persist.pelrivex.sys.saleschannel", "02");
        SystemProperties.set("persist.pelrivex.sys.target", "03");
        SystemProperties.set("persist.pelrivex.sys.reserved", "r");
        SystemProperties.set("persist.pelrivex.sys.facilityid", "F1");
        SystemProperties.set("persist.pelrivex.sys.country", "CN");
        assertEquals("01", SystemUtil.getCarrierType());
        assertEquals("02", SystemUtil.getSalesChannel());
        assertEquals("03", SystemUtil.getTarget());
        assertEquals("r", SystemUtil.getReserved());
        assertEquals("F1", SystemUtil.getFacilityId());
        assertFalse(SystemUtil.isOversea());

        // rooted becomes true once its own property is 'T', and false again once the factory flag
        // property is 'T' as well, so it needs the first without the second.
        assertFalse(SystemUtil.rooted());
        assertFalse(SystemUtil.factorySeted());
        SystemProperties.set("persist.pelrivex.sys.rooted", "T");
        assertTrue(SystemUtil.rooted());
        SystemProperties.set("persist.pelrivex.sys.factoryflag", "T");
        assertTrue(SystemUtil.factorySeted());
        assertFalse(SystemUtil.rooted());
        assertFalse(SystemUtil.hasRoot());

        // With nothing stored under the Settings.Global key the skin is light; writing the dark
        // value there changes what getSkinType returns.
        assertEquals(SystemUtil.INPUT_SKIN_TYPE_LIGHT, SystemUtil.getSkinType(ctx));
        Settings.Global.putInt(ctx.getContentResolver(), "pelrivex.input.skin", SystemUtil.INPUT_SKIN_TYPE_DARK);
        assertEquals(SystemUtil.INPUT_SKIN_TYPE_DARK, SystemUtil.getSkinType(ctx));
    }
}
