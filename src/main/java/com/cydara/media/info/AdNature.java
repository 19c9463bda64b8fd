/*
 * Lists the kinds of ad an AdBundle can describe, and makes each kind Parcelable by writing its
 * ordinal.
 */
package com.cydara.media.info;

import android.os.Parcel;
import android.os.Parcelable;

public enum AdNature implements Parcelable {
	
	InStreamAd, 
	AdInsertionAtMidroll, 
	AdInsertionAtLive, 
	AdInsertionAtRevertedLiveProg,
	Uwall, 
	KeyUp, 
	PresetUwall, 
	PresetRoll,
	FlashSyncUwall;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeInt(this.ordinal());
	}

	public static final Parcelable.Creator<AdNature> CREATOR = new Parcelable.Creator<AdNature>() {

		@Override
		public AdNature createFromParcel(Parcel in) {
			// Decodes by ordinal, so reordering or inserting constants changes what parcelled
			// values read back as.
			return AdNature.values()[in.readInt()];
		}

		@Override
		public AdNature[] newArray(int size) {
			return new AdNature[size];
		}

	};
}
