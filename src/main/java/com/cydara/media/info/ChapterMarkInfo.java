/*
 * Holds one chapter's title and time and carries them across a Parcel: writeToParcel writes the
 * title and then the time, and CREATOR rebuilds an object by reading them back.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter of a video: its title, and its time in ms.
 */
public class ChapterMarkInfo implements Parcelable {
    private final String title;
    private final long time;

    public ChapterMarkInfo(String title, long time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(time);
    }

    public static final Creator<ChapterMarkInfo> CREATOR = new Creator<ChapterMarkInfo>() {
        @Override
        public ChapterMarkInfo createFromParcel(Parcel source) {
            // Reads must follow the write order in writeToParcel, title then time, or the fields
            // would be filled from the wrong data.
            return new ChapterMarkInfo(source.readString(), source.readLong());
        }

        @Override
        public ChapterMarkInfo[] newArray(int size) {
            return new ChapterMarkInfo[size];
        }
    };
}
