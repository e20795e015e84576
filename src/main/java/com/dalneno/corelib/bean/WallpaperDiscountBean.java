/*
 * Passes a discount price through a Parcel. writeToParcel writes one double and the Parcel
 * constructor reads it back, so the two must change together and keep the same order. CREATOR is
 * the factory Android uses to rebuild the object.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The discount of a wallpaper. */
public class WallpaperDiscountBean implements Parcelable {
    public double discountPrice;

    public WallpaperDiscountBean() {
    }

    protected WallpaperDiscountBean(Parcel in) {
        discountPrice = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(discountPrice);
    }

    public static final Creator<WallpaperDiscountBean> CREATOR = new Creator<WallpaperDiscountBean>() {
        @Override
        public WallpaperDiscountBean createFromParcel(Parcel source) {
            return new WallpaperDiscountBean(source);
        }

        @Override
        public WallpaperDiscountBean[] newArray(int size) {
            return new WallpaperDiscountBean[size];
        }
    };
}
