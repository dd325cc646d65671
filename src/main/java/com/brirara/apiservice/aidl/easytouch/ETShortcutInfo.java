/*
 * Carries one shortcut entry across a Parcel: a label, package name, activity name, sort order and
 * visibility flag. writeToParcel and CREATOR must agree on the order, which is three strings, then
 * sortOrder, then visible.
 */
package com.brirara.apiservice.aidl.easytouch;

import android.os.Parcel;
import android.os.Parcelable;

public class ETShortcutInfo implements Parcelable {

    public String label;
    public String packageName;
    public String activityName;
    public int sortOrder;
    public boolean visible;

    /**
     * The no-argument constructor leaves the three strings null, sortOrder at 0 and visible false
     * until the fields are assigned.
     */
    public ETShortcutInfo() {

    }

    public static final Creator<ETShortcutInfo> CREATOR = new Creator<ETShortcutInfo>() {
        @Override
        public ETShortcutInfo createFromParcel(Parcel in) {
            ETShortcutInfo info = new ETShortcutInfo();
            info.label = in.readString();
            info.packageName = in.readString();
            info.activityName = in.readString();
            info.sortOrder = in.readInt();
            // visible is sent as an int, so only the value 1 reads back as true; 0, 2 or -1 all
            // become false.
            info.visible = (in.readInt() == 1);
            return info;
        }

        @Override
        public ETShortcutInfo[] newArray(int size) {
            return new ETShortcutInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeInt(sortOrder);
        dest.writeInt(visible ? 1 : 0);
    }
}
