/*
 * Carries one whitelist entry across Binder as three values that never change after construction:
 * a package name, an activity name and a display number. writeToParcel writes them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * The two must always change together.
 */
package android.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the game-mode whitelist: an activity of a package and the display it is shown on.
 */
public class GameOps implements Parcelable {
    private final String packageName;
    private final String activityName;
    private final int display;

    public GameOps(String packageName, String activityName, int display) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.display = display;
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    public GameOps(Parcel in) {
        packageName = in.readString();
        activityName = in.readString();
        display = in.readInt();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getDisplay() {
        return display;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeInt(display);
    }

    /**
     * The Parcelable contract requires this field; IGameTriggerManager.Stub uses it to rebuild
     * single entries and lists of entries.
     */
    public static final Parcelable.Creator<GameOps> CREATOR = new Parcelable.Creator<GameOps>() {
        @Override
        public GameOps createFromParcel(Parcel parcel) {
            return new GameOps(parcel);
        }

        @Override
        public GameOps[] newArray(int size) {
            return new GameOps[size];
        }
    };
}
