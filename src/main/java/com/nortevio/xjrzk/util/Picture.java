/*
 * Carries a picture path and a local flag through a Parcel. writeToParcel writes the path and then
 * the flag as one byte, and CREATOR reads them back in that same order.
 */
package com.nortevio.xjrzk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or shown picture: its path and whether it is a file on this device.
 */
public class Picture implements Parcelable {
    public String path;
    public boolean isLocal;

    public Picture(String path, boolean isLocal) {
        this.path = path;
        this.isLocal = isLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The flag travels as a byte: true is written as 1 and false as 0, and any nonzero byte
        // reads back as true.
        dest.writeByte((byte) (isLocal ? 1 : 0));
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in.readString(), in.readByte() != 0);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
