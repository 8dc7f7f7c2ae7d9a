package android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.FileUtils;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.FastXmlSerializer;
import com.android.internal.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import libcore.io.IoUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ZsAppOpsUtils {
    private Context mContext;

    Resources res;
    PackageManager pm;
    public AppOpsManager aom;

    public int uid;
    public boolean isFirst;
    public String packageName;

    private static final String PATH_PACKAGES_FILTER = "/data/system/permission_default_config.xml";
    private static final String TAG = "ZsAppOpsUtils";
    private static File mFile = null;
    private static ArrayList<String> mPackagesUsed = new ArrayList<String>();

    public ZsAppOpsUtils(Context ctx, int uid, String packageName){
        mContext = ctx;
        this.res = ctx.getResources();
        // "appops" is the service name that AppOpsManager is registered under.
        this.aom = (AppOpsManager)ctx.getSystemService("appops");
        this.pm = mContext.getPackageManager();
        this.uid = uid;
        this.packageName = packageName;
}

    /**
     * The permission and op arrays of a group differ in length (three permissions against seven
     * ops here), so they are not paired index by index.
     */
    public static String[] TYPE_LOCATION_PERMS = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_WIFI_STATE,
    };
    public static int[] TYPE_LOCATION_OPS = new int[]{
            AppOpsManager.OP_COARSE_LOCATION,
            AppOpsManager.OP_FINE_LOCATION,
            AppOpsManager.OP_GPS,
            AppOpsManager.OP_WIFI_SCAN,
            AppOpsManager.OP_NEIGHBORING_CELLS,
            AppOpsManager.OP_MONITOR_LOCATION,
            AppOpsManager.OP_MONITOR_HIGH_POWER_LOCATION,
    };
    public static String[] TYPE_CONTACT_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
    };
    public static int[] TYPE_CONTACT_LOG_OPS = new int[]{
            AppOpsManager.OP_READ_CONTACTS,
            AppOpsManager.OP_WRITE_CONTACTS,
    };
    public static String[] TYPE_CALL_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.WRITE_CALL_LOG,
    };
    public static int[] TYPE_CALL_LOG_OPS = new int[]{
            AppOpsManager.OP_READ_CALL_LOG,
            AppOpsManager.OP_WRITE_CALL_LOG,
    };
    public static String[] TYPE_CALENDAR_PERMS = new String[]{
            android.Manifest.permission.READ_CALENDAR,
            android.Manifest.permission.WRITE_CALENDAR,
    };
    public static int[] TYPE_CALENDAR_OPS = new int[]{
            AppOpsManager.OP_READ_CALENDAR,
            AppOpsManager.OP_WRITE_CALENDAR,
    };
    public static String[] TYPE_CALL_PHONE_PERMS = new String[]{
            android.Manifest.permission.CALL_PHONE,
    };
    public static int[] TYPE_CALL_PHONE_OPS = new int[]{
            AppOpsManager.OP_CALL_PHONE,

    };
    public static String[] TYPE_SMS_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_SMS,
            "android.permission.WRITE_SMS",

    };
    public static int[] TYPE_SMS_LOG_OPS = new int[]{
            AppOpsManager.OP_READ_SMS,
            AppOpsManager.OP_READ_ICC_SMS,
            AppOpsManager.OP_WRITE_SMS,
            AppOpsManager.OP_WRITE_ICC_SMS,

    };
    public static String[] TYPE_READ_SMS_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_SMS,

    };
    public static int[] TYPE_READ_SMS_LOG_OPS = new int[]{
            AppOpsManager.OP_READ_SMS,
            AppOpsManager.OP_READ_ICC_SMS,

    };
    public static String[] TYPE_WRITE_SMS_LOG_PERMS = new String[]{
            "android.permission.WRITE_SMS",

    };
    public static int[] TYPE_WRITE_SMS_LOG_OPS = new int[]{
            AppOpsManager.OP_WRITE_SMS,
            AppOpsManager.OP_WRITE_ICC_SMS,

    };
    public static String[] TYPE_MMS_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_SMS,
            "android.permission.WRITE_SMS",

    };
    public static int[] TYPE_MMS_LOG_OPS = new int[]{
            69,
            70,

    };
    public static String[] TYPE_READ_MMS_LOG_PERMS = new String[]{
            android.Manifest.permission.READ_SMS,

    };
    public static int[] TYPE_READ_MMS_LOG_OPS = new int[]{
            69,

    };
    public static String[] TYPE_WRITE_MMS_LOG_PERMS = new String[]{
            "android.permission.WRITE_SMS",

    };
    public static int[] TYPE_WRITE_MMS_LOG_OPS = new int[]{
            70,

    };

    public static String[] TYPE_RECEIVE_SMS_PERMS = new String[]{
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.RECEIVE_EMERGENCY_BROADCAST,
            android.Manifest.permission.RECEIVE_MMS,
            android.Manifest.permission.RECEIVE_WAP_PUSH,

    };
    public static int[] TYPE_RECEIVE_SMS_OPS = new int[]{
            AppOpsManager.OP_RECEIVE_SMS,
            AppOpsManager.OP_RECEIVE_EMERGECY_SMS,
            AppOpsManager.OP_RECEIVE_MMS,
            AppOpsManager.OP_RECEIVE_WAP_PUSH,

    };
    public static String[] TYPE_SEND_SMS_PERMS = new String[]{
            android.Manifest.permission.SEND_SMS,

    };
    public static int[] TYPE_SEND_SMS_OPS = new int[]{
            AppOpsManager.OP_SEND_SMS,

    };
    public static String[] TYPE_SEND_MMS_PERMS = new String[]{
            android.Manifest.permission.SEND_SMS,

    };
    public static int[] TYPE_SEND_MMS_OPS = new int[]{
            68,

    };
    public static String[] TYPE_STORAGE_PERMS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };
    public static int[] TYPE_STORAGE_OPS = new int[]{
            AppOpsManager.OP_READ_EXTERNAL_STORAGE,
            AppOpsManager.OP_WRITE_EXTERNAL_STORAGE,

    };
    public static String[] TYPE_CAMERA_PERMS = new String[]{
            android.Manifest.permission.CAMERA,

    };
    public static int[] TYPE_CAMERA_OPS = new int[]{
            AppOpsManager.OP_CAMERA,

    };
    public static String[] TYPE_RECORD_AUDIO_PERMS = new String[]{
            android.Manifest.permission.RECORD_AUDIO,

    };
    public static int[] TYPE_RECORD_AUDIO_OPS = new int[]{
            AppOpsManager.OP_RECORD_AUDIO,

    };

    public static String[] TYPE_CHANGE_WIFI_PERMS = new String[]{
            android.Manifest.permission.CHANGE_WIFI_STATE, };

    public static int[] TYPE_CHANGE_WIFI_OPS = new int[]{
            64, };

    public static String[] TYPE_CHANGE_BLUETOOTH_PERMS = new String[] { android.Manifest.permission.BLUETOOTH,

    };

    public static int[] TYPE_CHANGE_BLUETOOTH_OPS = new int[] {
            65,
    };

    public static String[] TYPE_CHANGE_DATACONNECT_PERMS = new String[] {
            android.Manifest.permission.CHANGE_NETWORK_STATE,

    };

    public static int[] TYPE_CHANGE_DATACONNECT_OPS = new int[] {
            66,
    };

    public static String[] TYPE_RECEIVE_BOOT_COMPLETED_PERMS = new String[]{
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
    };

    public static int[] TYPE_RECEIVE_BOOT_COMPLETED_OPS = new int[]{
            71,
    };

    public static String[] TYPE_NFC_PERMS = new String[]{
            android.Manifest.permission.NFC,

    };
    public static int[] TYPE_NFC_OPS = new int[]{
            72,

    };

    public static String[] TYPE_PHONE_INFO_PERMS = new String[]{
            android.Manifest.permission.READ_PHONE_STATE,

    };
    public static int[] TYPE_PHONE_INFO_OPS = new int[]{
            AppOpsManager.OP_READ_PHONE_STATE,

    };
    public static int[] TYPE_THREE_WAY_CALLING_OPS = new int[]{
            67,

    };

    /**
     * Holds the codes of TYPE_CALL_PHONE_OPS, TYPE_THREE_WAY_CALLING_OPS, TYPE_CONTACT_LOG_OPS and
     * TYPE_CALL_LOG_OPS together.
     */
    public static int[] TYPE_ALL_PHONE_OPS = new int[]{
            AppOpsManager.OP_CALL_PHONE,
            67,
            AppOpsManager.OP_READ_CONTACTS,
            AppOpsManager.OP_WRITE_CONTACTS,
            AppOpsManager.OP_READ_CALL_LOG,
            AppOpsManager.OP_WRITE_CALL_LOG,

    };

    /**
     * Holds the send, MMS and read/write SMS codes together, without the ICC SMS ops found in
     * TYPE_SMS_LOG_OPS.
     */
    public static int[] TYPE_ALL_SMS_OPS = new int[]{
            AppOpsManager.OP_SEND_SMS,
            68,
            AppOpsManager.OP_READ_SMS,
            AppOpsManager.OP_WRITE_SMS,
            69,
            70,

    };

    public static String[] SPECIAL_APP_USE_CAMERA = new String[]{
            "com.tencent.mobileqq",
            "com.tencent.mm",

    };

    public static String[] SPECIAL_APP_USE_AUDIO = new String[]{
            "com.tencent.mobileqq",
            "com.tencent.mm",

    };

    public static String[] SPECIAL_APP_USE_LOCATION = new String[]{
            "com.autonavi.minimap",
            "com.baidu.BaiduMap",

    };

    public static String[] DEFAULT_ALLOW_APP_USE_LOCATION = new String[] {
            "com.letv.android.client",
    };

    /**
     * Linear scan; an empty array returns false.
     */
    public static boolean has(int[] ints, int target) {
        for (int i : ints)
            if (i == target)
                return true;
        return false;
    }

    /**
     * Returns true only for a non-null name in the fixed list; a null name always returns false.
     */
    public static boolean isSkipPackage(int code, String packagename) {
        if (null != packagename) {
            // These two codes are checked before the name list, so they return false even for the
            // listed packages.
            if ((code == AppOpsManager.OP_AUDIO_MASTER_VOLUME) || (code == AppOpsManager.OP_AUDIO_RING_VOLUME)) {
                Log.i("ZsAppOpsUtils", "isSkipPackage VOLUME false code="+code+";packagename="+packagename);
                return false;
            }
            if (packagename.equals("root") || packagename
                    .equals("com.android.providers.contacts") || packagename.equals("com.android.dialer") || packagename.equals("android")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when op falls in the audio, camera or location op group and the package is in that
     * group's list. Any other op, or a null name, gives false.
     */
    public static boolean isSpecialDialog(String packageName, int op) {

            if (null == packageName)
                return false;

            for (int i = 0; i < TYPE_RECORD_AUDIO_OPS.length; i++) {
                if (op != TYPE_RECORD_AUDIO_OPS[i])
                    continue;
                for (int j = 0; j < SPECIAL_APP_USE_AUDIO.length; j++) {
                    if (packageName.equals(SPECIAL_APP_USE_AUDIO[j]))
                        return true;
                }
            }

            for (int i = 0; i < TYPE_CAMERA_OPS.length; i++) {
                if (op != TYPE_CAMERA_OPS[i])
                    continue;
                for (int j = 0; j < SPECIAL_APP_USE_CAMERA.length; j++) {
                    if (packageName.equals(SPECIAL_APP_USE_CAMERA[j]))
                        return true;
                }
            }

            for (int i = 0; i < TYPE_LOCATION_OPS.length; i++) {
                if (op != TYPE_LOCATION_OPS[i])
                    continue;
                for (int j = 0; j < SPECIAL_APP_USE_LOCATION.length; j++) {
                    if (packageName.equals(SPECIAL_APP_USE_LOCATION[j]))
                        return true;
                }
            }

            return false;
        }

    /**
     * Returns the shared static list itself, not a copy, so what callers add is what
     * writeFilterPackages later saves. Each call empties that list and reads the file into it
     * again.
     */
    public static ArrayList<String> getPackageList() {
        mFile = new File(PATH_PACKAGES_FILTER);
        try {
            // Returns false without error when the file already exists. An IOException is only
            // logged, and the read below still runs.
            mFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Failed to create because: " + e);
        }
        mPackagesUsed.clear();
        // The result is only logged; the list is returned either way.
        boolean isSuccess = readFilterPackages();
        Log.d(TAG, "getPackageList " + isSuccess);

        // An empty or unparsable file leaves the list empty, so the default entries are seeded.
        // They only reach disk once writeFilterPackages runs.
        if (mPackagesUsed.isEmpty()) {
            for (int i = 0; i < DEFAULT_ALLOW_APP_USE_LOCATION.length; i++) {
                mPackagesUsed.add(DEFAULT_ALLOW_APP_USE_LOCATION[i]);
            }
        }

        return mPackagesUsed;
    }

    /**
     * Precondition: getPackageList must have run first, because mFile is assigned only there. The
     * file is truncated on open and rewritten from mPackagesUsed as a whole.
     */
    public static void writeFilterPackages() {
        Log.d(TAG, "writeFilterPackages");
        try {
            FileOutputStream fstr = new FileOutputStream(mFile);
            BufferedOutputStream str = new BufferedOutputStream(fstr);

            XmlSerializer serializer = new FastXmlSerializer();
            serializer.setOutput(str, "utf-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, "packages");

            final int numPackages = mPackagesUsed.size();
            for (int i=0; i < numPackages; i++) {
                serializer.startTag(null, "package");
                final String apkPackageName = mPackagesUsed.get(i);
                serializer.attribute(null, "name", apkPackageName);
                serializer.endTag(null, "package");
            }

            serializer.endTag(null, "packages");

            serializer.endDocument();
            // Flush the buffer into fstr before syncing, or bytes still buffered would not reach
            // the disk. The sync must also come before close, since it works on the open
            // descriptor.
            str.flush();
            FileUtils.sync(fstr);
            str.close();
            // The mode works out to 0400+0200+040+020+004 = 0664: owner and group read and write,
            // others read only. Passing -1 for uid and gid leaves ownership unchanged.
            FileUtils.setPermissions(mFile.toString(),
                    FileUtils.S_IRUSR | FileUtils.S_IWUSR | FileUtils.S_IRGRP
                            | FileUtils.S_IWGRP | FileUtils.S_IROTH, -1, -1);
        } catch (IOException e) {
            Log.w(TAG, "Unable to writeFilterPackages", e);
        }
    }

    /**
     * Returns false only when the document has no start tag. Parse and I/O errors are logged and
     * return true, the same as success.
     */
    private static boolean readFilterPackages(){
        Log.d(TAG, "readFilterPackages");
        FileInputStream str = null;
        try {
            str = new FileInputStream(mFile);

            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(str, StandardCharsets.UTF_8.name());

            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                // Nothing to do
            }

            if (type != XmlPullParser.START_TAG) {
                return false;
            }
            // This is the depth of the root element. The loop ends at its matching end tag, so
            // only elements inside the root are visited.
            final int outerDepth = parser.getDepth();

            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG
                    || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }
                String tagName = parser.getName();
                if (tagName.equals("package")) {
                    // A package element without a name attribute adds null to the list.
                    String delPackageName = parser.getAttributeValue(null, "name");
                    mPackagesUsed.add(delPackageName);
                } else {
                    Log.w(TAG, "Unknown element under <packages>: "
                            + parser.getName());
                    // Skips the unknown element together with its whole subtree, so its children
                    // are not read as packages.
                    XmlUtils.skipCurrentTag(parser);
                }

            }
            str.close();
            return true;
        } catch (XmlPullParserException e) {
            Log.e(TAG, "Error reading " + PATH_PACKAGES_FILTER, e);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error reading " + PATH_PACKAGES_FILTER, e);
            return true;
        } finally {
            IoUtils.closeQuietly(str);
        }
    }

}
