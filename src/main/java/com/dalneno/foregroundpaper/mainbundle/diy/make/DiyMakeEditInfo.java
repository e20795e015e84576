/*
 * A Parcelable holder of a make's settings beyond the template: volumes, brightness, danmu texts
 * and material file paths. Only the two string lists are written to and read from a parcel, so the
 * volume and brightness fields come back at their Java defaults after unparcelling. The read order
 * must match the write order.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What a make uses besides the template. */
public class DiyMakeEditInfo implements Parcelable {
    public int originVolume;
    public int templateVolume;
    public float brightness;
    public List<String> danmuTexts = new ArrayList<>();
    /**
     * DiyMakePresenter treats the first material, when present, as the cover or grid image.
     */
    public ArrayList<String> materials = new ArrayList<>();

    public DiyMakeEditInfo() {
    }

    DiyMakeEditInfo(Parcel in) {
        // Read in the same order that writeToParcel writes.
        danmuTexts = in.createStringArrayList();
        materials = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(danmuTexts);
        dest.writeStringList(materials);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiyMakeEditInfo> CREATOR = new Creator<DiyMakeEditInfo>() {
        public DiyMakeEditInfo createFromParcel(Parcel in) {
            return new DiyMakeEditInfo(in);
        }

        public DiyMakeEditInfo[] newArray(int size) {
            return new DiyMakeEditInfo[size];
        }
    };
}
