// Stand-in for the photo-picker library (com.photo.choosephotos).
package com.photo.choosephotos.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo: its MediaStore image id and its file path.
 */
public class Item implements Parcelable {

	private long photoID;
	private String photoPath;

	public Item() {
	}

	public long getPhotoID() {
		return photoID;
	}

	public void setPhotoID(long photoID) {
		this.photoID = photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public String toString() {
		return photoID + ":" + photoPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoID);
		dest.writeString(photoPath);
	}

	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

		@Override
		public Item createFromParcel(Parcel source) {
			Item item = new Item();
			item.photoID = source.readLong();
			item.photoPath = source.readString();
			return item;
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
	};
}
