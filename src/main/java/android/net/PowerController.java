/*
 * Decides whether the current Wi-Fi connection goes through a phone acting as a hotspot, and keeps
 * a small bit-flag power setting in a system property. getIsMobileAP reads the gateway property,
 * checks it against known phone gateways and, for one fixed gateway, the connected BSSID's MAC
 * prefix, then vetoes the result on two customization codes. getValue and setValue read and write
 * bits of one integer stored as decimal text in PROP_POWER_SETTINGS. The instance side is only a
 * Parcelable holding one int.
 */
package android.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemProperties;

import java.util.ArrayList;

public class PowerController implements Parcelable {

    public static boolean getShouldJudgeMobileAP() {
        return false;
    }

    public static void setShouldJudgeMobileAP(boolean isShouldJudgeMobileAP) {
    }

    public static boolean getShouleAutoDiscconnectUnavailableAP() {
        return false;
    }

    public static void setShouleAutoDiscconnectUnavailableAP(boolean isShouleAutoDiscconnectUnavailableAP) {
    }

    public static final String PROP_GATEWAY_ADDRESS = "dhcp.wlan0.gateway";
    public static final String PROP_CONNECTED_BSSID = "wlan.yulong.bssid";
    // -------- [Customization]  -------- //
    private static final String CUSTOMIZATION_NAME = "ro.cust.customization";
    private static final String CUSTOMIZATION_CMCC = "CN010200";
    private static final String CUSTOMIZATION_CTCC = "CN030300";
    private static final String CUSTOMIZATION_CTA = "GL000001";
    private static final String CUSTOMIZATION_GEN = "GL000000";
    /**
     * Read once when the class loads; with the property unset it takes the general code, so
     * isCustomizationNotOk stays false.
     */
    private static final String mCustomization = SystemProperties.get(CUSTOMIZATION_NAME, CUSTOMIZATION_GEN);

    /**
     * True only when the customization code matches either of the two listed codes; getIsMobileAP
     * then reports false whatever the gateway is.
     */
    private static boolean isCustomizationNotOk() {
        return mCustomization.equals(CUSTOMIZATION_CMCC) ||
                mCustomization.equals(CUSTOMIZATION_CTCC) ||
                mCustomization == CUSTOMIZATION_CMCC ||
                mCustomization == CUSTOMIZATION_CTCC;
    }

    /**
     * Gateway addresses that count as a phone hotspot on their own, with no BSSID check.
     */
    private static final ArrayList<String> DEFAULT_PHONE_GATEWAYS = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("192.168.43.1");
            add("172.20.10.1");
        }
    };
    /**
     * MAC address prefixes matched case-insensitively against the start of the connected BSSID,
     * used only when the gateway equals HTC_GATEWAY.
     */
    private static final ArrayList<String> HTC_MACS = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("80:7A:BF");
            add("90:E7:C4");
            add("7C:61:93");
            add("2C:8A:72");
            add("98:0D:2E");
            add("A8:26:D9");
            add("D4:20:6D");
            add("18:87:96");
            add("00:23:76");
            add("04:C2:3E");
            add("00:EE:BD");
            add("AC:37:43");
            add("00:09:2D");
            add("F8:DB:7F");
            add("E8:99:C4");
            add("80:01:84");
            add("50:2E:5C");
            add("84:7A:88");
            add("74:F6:1C");
            add("38:E7:D8");
            add("D8:B3:77");
            add("B4:CE:F6");
            add("D4:0B:1A");
            add("1C:B0:94");
            add("A0:F4:50");
            add("90:21:55");
            add("64:A7:69");
            add("BC:CF:CC");
        }
    };
    private static final String HTC_GATEWAY = "192.168.1.1";
    public static final String PROP_POWER_SETTINGS = "persist.yulong.wifipower";
    /**
     * Each flag is also a bit mask: 1 is bit 0 and 2 is bit 1, which lets setValue OR the position
     * straight into the stored value.
     */
    public static final int REDUCE_POWER_MOBILEAP = 1;
    public static final int REDUCE_POWER_AUTODISCONNECT = 2;

    private int mTmp;

    public PowerController(int tmp) {
        mTmp = tmp;
    }

    /**
     * The gateway test runs first, so the BSSID property is only read when the gateway is not in
     * the default phone list.
     */
    public static boolean getIsMobileAP() {
        String gateWayAdd = SystemProperties.get(PROP_GATEWAY_ADDRESS);
        return judegeMobileAP(gateWayAdd) && !isCustomizationNotOk();
    }

    /**
     * A null gateway gives false; a gateway in the default list gives true; any other value falls
     * through to the MAC-prefix check on the connected BSSID.
     */
    private static boolean judegeMobileAP(String gateWay) {
        if (null != gateWay && gateWay != "" && gateWay != "0.0.0.0") {
            if (DEFAULT_PHONE_GATEWAYS.contains(gateWay)) {
                return true;
            } else {
                String bssid = SystemProperties.get(PROP_CONNECTED_BSSID);
                return isHTCPhone(gateWay, bssid);
            }
        }
        return false;
    }

    private static boolean isHTCPhone(String gateWay, String bssid) {
        if (HTC_GATEWAY.equals(gateWay) || HTC_GATEWAY == gateWay) {
            for (String htcMac : HTC_MACS) {
                if (bssid.toLowerCase().startsWith(htcMac.toLowerCase()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored integer and tests the bit for the position; for example a stored "5"
     * (binary 101) gives true for 1 and false for 2. Any other position gives false.
     */
    private static boolean getValue(int position) {
        int power = getPowerSettings();
        switch (position) {
            case REDUCE_POWER_MOBILEAP:
                return (power & 0x01) != 0;
            case REDUCE_POWER_AUTODISCONNECT:
                return (power & 0x02) != 0;
        }
        return false;
    }

    /**
     * Read-modify-write of the whole integer: with a stored 7, clearing position 2 computes 7 &
     * 0xfd = 5 and saves "5". Setting ORs the position, so 5 with position 2 becomes 7.
     */
    private static void setValue(int position, boolean value) {
        int power = getPowerSettings();
        if (value) {
            power = power | position;
        } else {
            switch (position) {
                case REDUCE_POWER_MOBILEAP:
                    power = power & 0xfe;
                    break;
                case REDUCE_POWER_AUTODISCONNECT:
                    power = power & 0xfd;
                    break;
            }
        }
        savePowerSettings(power);
    }

    /**
     * An unset or non-numeric property makes parseInt throw, and the default 0x07 then turns on
     * every flag bit.
     */
    private static int getPowerSettings() {
        try {
            return Integer.parseInt(SystemProperties.get(PROP_POWER_SETTINGS));
        } catch (Exception ex) {
            return 0x07;
        }
    }

    private static void savePowerSettings(int powerSettings) {
        // Stored as decimal text so getPowerSettings can parse it back with Integer.parseInt.
        SystemProperties.set(PROP_POWER_SETTINGS, powerSettings + "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            // The single int written here is the only state; createFromParcel must read it back in
            // the same order.
            dest.writeInt(mTmp);
        }
    }

    public static final Parcelable.Creator<PowerController> CREATOR = new Parcelable.Creator<PowerController>() {

        @Override
        public PowerController createFromParcel(Parcel in) {
            int tmp = in.readInt();
            return new PowerController(tmp);
        }

        @Override
        public PowerController[] newArray(int size) {
            return new PowerController[size];
        }

    };
}
