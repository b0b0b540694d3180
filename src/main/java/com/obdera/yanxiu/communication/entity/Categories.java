/*
 * Holds one forum category's id and display name, and implements Parcelable so a list of
 * categories can travel in an Intent. writeToParcel and the Parcel constructor must use the same
 * field order, id first and then name.
 */
package com.obdera.yanxiu.communication.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Categories implements Parcelable {

	public String categoryId;
	public String categoryName;
	
	public Categories() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	protected Categories(Parcel in) {
		categoryId = in.readString();
		categoryName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryId);
		dest.writeString(categoryName);
	}

	public static final Parcelable.Creator<Categories> CREATOR   = new Parcelable.Creator<Categories>() {
		@Override
		public Categories createFromParcel(Parcel in) {
			return new Categories(in);
		}

		@Override
		public Categories[] newArray(int size) {
			return new Categories[size];
		}
	};

}
