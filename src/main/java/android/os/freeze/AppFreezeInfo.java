package android.os.freeze;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AppFreezeInfo is used to describe Freeze and Unfreeze app info.
 */
public class AppFreezeInfo implements Parcelable {
    
    private final int   uid;            // process uid to be freezed/unfreezed
    private final String packageName;   // package to be freezed/unfreezed
    private long lastFreezeRtcTime;     // rtc time that app last freezed 
    private final int   flag;           // app freeze flag, from YLAppFreezManager 

    /**
     * Create a new AppFreezeInfo to freeze a package.
     * 
     * @param uid  App uid.
     * @param pkg Package name of App
     * @param flag Freeze flag. like  {@link YLAppFreezManager#RESTRACT_ALRM}.
     */
    public AppFreezeInfo(int uid, String pkg ,int flag) {
        // The constructor stamps lastFreezeRtcTime with the time this object is created.
        this.uid = uid;
        this.packageName = pkg;
        this.flag = flag;
        // This is wall-clock time in milliseconds since the epoch, so it moves if the device clock
        // is changed.
        this.lastFreezeRtcTime = System.currentTimeMillis();
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them: uid, packageName, flag,
     * lastFreezeRtcTime.
     */
    public AppFreezeInfo(Parcel in) {
        uid = in.readInt();
        packageName = in.readString();
        flag = in.readInt();
        lastFreezeRtcTime = in.readLong();
    }

    public int getUid() {
        return this.uid;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getFlag() {
        return this.flag;
    }

    @Override
    public String toString(){
        // A new formatter is made on each call. The time is shown in the default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // flag is printed in binary so each RESTRACT_ bit shows; RESTRACT_WIFI | RESTRACT_ALRM = 5
        // prints 101.
        return "[ uid:" + uid + " pkg:" + packageName + " flag:" + Integer.toBinaryString(flag) + " lastFreezeTime:" + sdf.format(new Date(lastFreezeRtcTime)) + " ]";        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. A new field goes in both places at the
        // same position.
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeInt(flag);
        dest.writeLong(lastFreezeRtcTime);
    }

    public static final Parcelable.Creator<AppFreezeInfo> CREATOR
            = new Parcelable.Creator<AppFreezeInfo>() {
        @Override
        public AppFreezeInfo createFromParcel(Parcel parcel) {
            return new AppFreezeInfo(parcel);
        }

        @Override
        public AppFreezeInfo[] newArray(int size) {
            return new AppFreezeInfo[size];
        }
    };
}
