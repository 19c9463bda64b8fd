/*
 * Parcelable pair of an InteractiveMode and an enabled flag, passed between Android components.
 * Parceling writes the mode and then the flag, and the Parcel constructor reads them back in that
 * order.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractiveBundle implements Parcelable{

    private InteractiveMode interactiveMode;
    /**
     * A new or unparceled bundle with no flag written reads as disabled.
     */
    private boolean enable = false;

    public InteractiveBundle() {
    }

    /**
     * Reads must follow the order used in writeToParcel, mode first and then the flag byte, or the
     * flag would be read from the mode's bytes.
     */
    protected InteractiveBundle(Parcel in) {
        interactiveMode = in.readParcelable(AdNature.class.getClassLoader());
        enable = in.readByte() != 0;
    }

    public static final Creator<InteractiveBundle> CREATOR = new Creator<InteractiveBundle>() {
        @Override
        public InteractiveBundle createFromParcel(Parcel in) {
            return new InteractiveBundle(in);
        }

        @Override
        public InteractiveBundle[] newArray(int size) {
            return new InteractiveBundle[size];
        }
    };

    public InteractiveMode getInteractiveMode() {
        return interactiveMode;
    }

    public void setInteractiveMode(InteractiveMode interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(interactiveMode, flags);
        // Booleans are stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (enable ? 1 : 0));
    }
}
