package com.prilelin.manlyphotoeditor.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** An image to open: its uri, its file path when known, and the rotation to apply in degrees. */
public class BitmapBean implements Parcelable {
    public Uri mUri;
    public String mPath;
    public int mDegree;

    public BitmapBean() {
    }

    protected BitmapBean(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mPath = in.readString();
        mDegree = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeString(mPath);
        dest.writeInt(mDegree);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BitmapBean> CREATOR = new Creator<BitmapBean>() {
        @Override
        public BitmapBean createFromParcel(Parcel in) {
            return new BitmapBean(in);
        }

        @Override
        public BitmapBean[] newArray(int size) {
            return new BitmapBean[size];
        }
    };
}
