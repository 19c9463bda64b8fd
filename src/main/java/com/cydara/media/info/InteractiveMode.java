/*
 * Four layout choices that are parceled by ordinal, so the order of the constants must stay the
 * same for writer and reader.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public enum InteractiveMode implements Parcelable{

    LeftTopAndBottom,
    LeftTopOnly,
    LeftBottomOnly,
    None
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int written is the constant's position, for example 1 for LeftTopOnly. Adding or
        // reordering constants changes what a stored int decodes to.
        dest.writeInt(ordinal());
    }

    public static final Creator<InteractiveMode> CREATOR = new Creator<InteractiveMode>() {
        @Override
        public InteractiveMode createFromParcel(Parcel in) {
            return InteractiveMode.values()[in.readInt()];
        }

        @Override
        public InteractiveMode[] newArray(int size) {
            return new InteractiveMode[size];
        }
    };

}
