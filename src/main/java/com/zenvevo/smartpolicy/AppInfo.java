/*
 * Carries a factor id, game level, resolution, decoder value and package name across binder calls
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same order (a long,
 * three ints, then a string), or each read lands on the wrong field.
 */
package com.zenvevo.smartpolicy;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

	public long factorId = 0;
	public int gameLevel = 0;
	public int resolution = RESOLUTION_NORMAL;
	public int decoder = 0;
	public String packageName = "";
	
	public static final int RESOLUTION_NORMAL = 0;
	public static final int RESOLUTION_1080P = 1;
	
	public static final int GAME_LEVEL_LOW = 0;
	public static final int GAME_LEVEL_COMMON = 1;
	
	/**
	 * Distinct single bits, so they can be OR-combined, e.g. DXVA | DTMF = 0x03.
	 */
	public static final int DXVA = 0x01;
	public static final int DTMF = 0x02;
	
	public AppInfo() {
	}
	
	public AppInfo(Parcel in) {
		this.factorId = in.readLong();
		this.gameLevel = in.readInt();
		this.resolution = in.readInt();
		this.decoder = in.readInt();
		this.packageName = in.readString();
	}

	public AppInfo(AppInfo info) {
		this.factorId = info.factorId;
		this.gameLevel = info.gameLevel;
		this.resolution = info.resolution;
		this.decoder = info.decoder;
		this.packageName = info.packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(factorId);
		dest.writeInt(gameLevel);
		dest.writeInt(resolution);
		dest.writeInt(decoder);
		dest.writeString(packageName);
	}

	/**
	 * Lets binder code rebuild an AppInfo from a Parcel, as Stub.onTransact does after a nonzero
	 * marker.
	 */
	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel source) {
			return new AppInfo(source);
		}

		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public String toString() {
		// Prints packageName before decoder, unlike the parcel order.
		return "AppInfo[" + factorId + "," + gameLevel+","+resolution +"," + packageName+","+decoder + "]";
	}
	
}
