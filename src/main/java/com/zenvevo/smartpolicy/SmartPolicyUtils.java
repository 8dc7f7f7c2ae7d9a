/*
 * Holds the content provider addresses and column names for the policy data, plus a flag read once
 * at class load from a boolean system property, false when unset.
 */
package com.zenvevo.smartpolicy;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.BaseColumns;

public class SmartPolicyUtils {
    
	public static final boolean SMART_POLICY_ENABLED = SystemProperties.getBoolean("ro.pelrivex.smartpolicy", false);
	
	private static final String TARGET_PACKAGE_NAME = "com.zenvevo.smartpolicy";
	private static final String TABLE_MODE_NAME   = "ModeTable";
	private static final String TABLE_POLICY_NAME = "PolicyTable";
	private static final String TABLE_BACKLIGHT_NAME = "Backlight";
	
	private static final String AUTHORITY = TARGET_PACKAGE_NAME;
	
	private static final Uri CONTENT_MODE_URI = Uri
			.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + TABLE_MODE_NAME);
	private static final Uri CONTENT_POLICY_URI = Uri
			.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + TABLE_POLICY_NAME);
	static final Uri CONTENT_BACKLIGHT_URI = Uri
			.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + TABLE_BACKLIGHT_NAME);
	
	/**
	 * Column names for the backlight table; SmartPolicyBrightnessController matches PACKAGE with
	 * LIKE and reads POLICY_RATIO as an int.
	 */
	static final class BacklightPolicyColums implements BaseColumns {
		public static final String PACKAGE = "package";
		public static final String NAME = "name";
		public static final String MODE = "mode";
		public static final String POLICY_AUTO = "policy_auto";
		public static final String POLICY_RATIO = "policy_ratio";
	}
    
}
