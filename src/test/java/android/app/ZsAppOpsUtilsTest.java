/*
 * Runs ZsAppOpsUtils under Robolectric. It checks the static op tables and the per-package checks,
 * then the package list that the utility saves as XML at a fixed path under /data/system.
 * getPackageList returns one shared list object that keeps its entries between calls and is
 * refilled from the file, so tests clear it instead of replacing it. setUp records which parent
 * folders already exist and creates the folder. tearDown deletes the file and only those parents
 * the test itself created.
 */
package android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppOps tables and the saved package list in /data/system (removed afterwards). */
@RunWith(RobolectricTestRunner.class)
public class ZsAppOpsUtilsTest {
    private static final File FILE = new File("/data/system/permission_default_config.xml");
    /**
     * Listed innermost first, so tearDown deletes /data/system before /data; a folder that still
     * has children would not be deleted.
     */
    private static final String[] PARENTS = {"/data/system", "/data"};
    private final boolean[] parentExisted = new boolean[PARENTS.length];

    @Before
    public void setUp() {
        for (int i = 0; i < PARENTS.length; i++) parentExisted[i] = new File(PARENTS[i]).exists();
        FILE.getParentFile().mkdirs();
        // The shared list keeps entries between tests; clearing it keeps one test's additions out
        // of the next.
        ZsAppOpsUtils.getPackageList().clear();
    }

    @After
    public void tearDown() {
        FILE.delete();
        for (int i = 0; i < PARENTS.length; i++) if (!parentExisted[i]) new File(PARENTS[i]).delete();
    }

    @Test
    public void appOpsPolicy() {
        assertTrue(ZsAppOpsUtils.has(ZsAppOpsUtils.TYPE_LOCATION_OPS, 41));
        assertFalse(ZsAppOpsUtils.has(new int[0], 0));
        // Each op in the four phone tables must also appear in the all-phone table.
        for (int[] group : new int[][] {ZsAppOpsUtils.TYPE_CALL_PHONE_OPS, ZsAppOpsUtils.TYPE_THREE_WAY_CALLING_OPS,
                ZsAppOpsUtils.TYPE_CONTACT_LOG_OPS, ZsAppOpsUtils.TYPE_CALL_LOG_OPS})
            for (int op : group) assertTrue(ZsAppOpsUtils.has(ZsAppOpsUtils.TYPE_ALL_PHONE_OPS, op));
        assertFalse(ZsAppOpsUtils.has(ZsAppOpsUtils.TYPE_ALL_SMS_OPS, AppOpsManager.OP_READ_ICC_SMS));

        assertTrue(ZsAppOpsUtils.isSkipPackage(AppOpsManager.OP_CAMERA, "android"));
        assertTrue(ZsAppOpsUtils.isSkipPackage(AppOpsManager.OP_CAMERA, "com.android.dialer"));
        // The same package is not skipped for every op, so the skip depends on the op as well as
        // on the package.
        assertFalse(ZsAppOpsUtils.isSkipPackage(33, "android"));
        assertFalse(ZsAppOpsUtils.isSkipPackage(35, "root"));
        assertFalse(ZsAppOpsUtils.isSkipPackage(AppOpsManager.OP_CAMERA, "com.example.app"));
        // A null package gives false rather than an exception.
        assertFalse(ZsAppOpsUtils.isSkipPackage(AppOpsManager.OP_CAMERA, null));

        assertTrue(ZsAppOpsUtils.isSpecialDialog("com.tencent.mm", AppOpsManager.OP_CAMERA));
        assertTrue(ZsAppOpsUtils.isSpecialDialog("com.tencent.mobileqq", AppOpsManager.OP_RECORD_AUDIO));
        assertTrue(ZsAppOpsUtils.isSpecialDialog("com.baidu.BaiduMap", 42));
        // A package that gets the special dialog for one op need not get it for another.
        assertFalse(ZsAppOpsUtils.isSpecialDialog("com.baidu.BaiduMap", AppOpsManager.OP_CAMERA));
        assertFalse(ZsAppOpsUtils.isSpecialDialog("com.tencent.mm", AppOpsManager.OP_READ_SMS));
        assertFalse(ZsAppOpsUtils.isSpecialDialog(null, AppOpsManager.OP_CAMERA));
    }

    @Test
    public void packageListIsSavedAndReadBack() throws Exception {
        // With the file missing, the list still holds one built-in entry, and nothing is written
        // to disk until writeFilterPackages runs.
        FILE.delete();
        List<String> list = ZsAppOpsUtils.getPackageList();
        assertEquals(List.of("com.letv.android.client"), list);
        assertEquals(0, FILE.length());
        list.add("com.example.app");
        ZsAppOpsUtils.writeFilterPackages();
        list.clear();
        // The list is refilled in place, so the caller's reference sees the saved entries again.
        assertSame(list, ZsAppOpsUtils.getPackageList());
        assertEquals(List.of("com.letv.android.client", "com.example.app"), new ArrayList<>(list));
        // Reading again replaces the entries, so saving them again adds none.
        ZsAppOpsUtils.getPackageList();
        ZsAppOpsUtils.writeFilterPackages();
        assertEquals(List.of("com.letv.android.client", "com.example.app"), ZsAppOpsUtils.getPackageList());

        list.clear();
        // A package nested inside another element is not read, while one with no name attribute
        // still adds an entry, read back as null.
        Files.write(FILE.toPath(), ("<packages><other><package name=\"inner\"/></other>"
                + "<package name=\"a\"/><package/></packages>").getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(new String[] {"a", null}, ZsAppOpsUtils.getPackageList().toArray());
    }
}
