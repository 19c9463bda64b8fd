/*
 * Holds one ad event as a time, a keyword and a map of extra string parameters, and makes it
 * Parcelable so Android can move it through a Parcel. Values are set through init or the setters.
 * writeToParcel writes time, keyword and then the map, and the Parcel constructor reads them back
 * in that same order, so the two must change together.
 */
package com.cydara.timelogmanager.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AdEventPoint implements Parcelable
{
    private double time;
    private String keyword;
    private HashMap<String, String> additionalCustParam;

    public AdEventPoint() {}

    /**
     * The raw HashMap reference is stored as given, with no copy, so later changes by the caller
     * show through here.
     */
    public void init(double time, String keyword, HashMap additionalCustParam)
    {
        this.time = time;
        this.keyword = keyword;
        this.additionalCustParam = additionalCustParam;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public HashMap getAdditionalCustParam() {
        return additionalCustParam;
    }

    public void setAdditionalCustParam(HashMap additionalCustParam) {
        this.additionalCustParam = additionalCustParam;
    }

    /**
     * Used only by CREATOR; each read must match the write order in writeToParcel.
     */
    protected AdEventPoint(Parcel in) {
        time = in.readDouble();
        keyword = in.readString();
        // readHashMap pairs with the writeMap call below.
        additionalCustParam = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<AdEventPoint> CREATOR = new Creator<AdEventPoint>() {
        @Override
        public AdEventPoint createFromParcel(Parcel in) {
            return new AdEventPoint(in);
        }

        @Override
        public AdEventPoint[] newArray(int size) {
            return new AdEventPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(time);
        dest.writeString(keyword);
        dest.writeMap(additionalCustParam);
    }
}
