/*
 * Reads device settings from persist system properties and one global setting, and gives fixed
 * defaults when a value is unset. The carrier, sales channel, country and target getters each pass
 * a default to SystemProperties.get, so callers never get an empty string for those four.
 * isOversea is built on getCountry, and rooted combines the root flag with the factory flag.
 */
package com.pelrivex.systeminterface.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

public class SystemUtil {

    /**
     * Type of Carrier.
     */
    private static final String PROPERTY_CARRIER = "persist.pelrivex.sys.carriertype";
    /**
     * Sales channel
     */
    private static final String PROPERTY_SALESCHANNEL = "persist.pelrivex.sys.saleschannel";
    /**
     * Country
     */
    private static final String PROPERTY_COUNTRY = "persist.pelrivex.sys.country";
    /**
     * Target
     */
    private static final String PROPERTY_TARGET = "persist.pelrivex.sys.target";
    private static final String PROPERTY_RESERVED = "persist.pelrivex.sys.reserved";
    /*Root flag*/
    private static final String PROPERTY_ROOTED = "persist.pelrivex.sys.rooted";
    /*Factory flag */
    private static final String PROPERTY_FACTORY_FLAG = "persist.pelrivex.sys.factoryflag";
    /*Facility ID*/
    private static final String PROPERTY_FACILITYID = "persist.pelrivex.sys.facilityid";

    /*Input Skin*/
    private static final String SETTINGS_PROPERTY = "pelrivex.input.skin";
    /**
     * Equal to INPUT_SKIN_TYPE_LIGHT, so a missing or unreadable setting reads as the light skin.
     */
    private static final int DEFAULT_SKIN_TYPE = 0;
    
    public static final int INPUT_SKIN_TYPE_LIGHT = 0;
    public static final int INPUT_SKIN_TYPE_DARK = 1;

    private static final String PROPERTY_CARRIER_DEFAULT = "00";
    private static final String PROPERTY_SALESCHANNEL_DEFAULT = "00";
    private static final String PROPERTY_COUNTRY_DEFAULT = "GL";
    private static final String PROPERTY_TARGET_DEFAULT = "00";

    public static String getCarrierType() {
        return SystemProperties.get(PROPERTY_CARRIER, PROPERTY_CARRIER_DEFAULT);
    }

    public static String getSalesChannel() {
        return SystemProperties.get(PROPERTY_SALESCHANNEL,
                PROPERTY_SALESCHANNEL_DEFAULT);
    }

    public static String getCountry() {
        return SystemProperties.get(PROPERTY_COUNTRY, PROPERTY_COUNTRY_DEFAULT);
    }

    public static String getTarget() {
        return SystemProperties.get(PROPERTY_TARGET, PROPERTY_TARGET_DEFAULT);
    }

    /**
     * Unlike the getters above, this falls back to an empty string when the property is unset.
     */
    public static String getReserved() {
        return SystemProperties.get(PROPERTY_RESERVED, "");
    }

    /*Root & Lock*/
    public static boolean hasRoot() {
        return false;
    }

    public static boolean factorySeted() {
        // Returns true only when the factory flag is exactly "T"; any other value, or an unset
        // property, gives false.
        String factory = SystemProperties.get(PROPERTY_FACTORY_FLAG, "");
        if ("T".equals(factory)) {
            return true;
        }

        return false;
    }

    public static boolean isOversea() {
        String country = getCountry();
        // Any country other than "CN" counts as oversea, so an unset property, which reads as the
        // default "GL", also returns true.
        if (!"CN".equals(country)) {
            return true;
        }
        return false;
    }

    /*Root & Lock*/
    public static boolean rooted() {
        // Reports rooted only when the rooted flag is "T" and the factory flag is not "T". For
        // example, rooted=T with factoryflag=T gives false.
        String rooted = SystemProperties.get(PROPERTY_ROOTED, "");
        String factory = SystemProperties.get(PROPERTY_FACTORY_FLAG, "");
        if (!"T".equals(factory) && "T".equals(rooted)) {
            return true;
        }

        return false;
    }

    public static void setSecurityFlag(int flag) {

    }

    public static int getDMValue() {

        return 0;
    }
    
    public static void setIMSI(String imsi) {

    }
    
    public static String getIMSI() {

        return "";
    }

    public static String getFacilityId() {
        return SystemProperties.get(PROPERTY_FACILITYID, "");
    }
    
    public static void setSkinType(Context context, int type) {

    }

    /**
     * Any exception during the Settings.Global lookup is printed, and the default 0 (the light
     * type) is returned, so callers always get a value.
     */
    public static int getSkinType(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            return Settings.Global.getInt(resolver, SETTINGS_PROPERTY, DEFAULT_SKIN_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_SKIN_TYPE;
    }
}
