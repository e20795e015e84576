/*
 * Carries one background audio track between the server list, SharedPreferences JSON and Intent
 * extras. Parcelable support lets it travel as an Intent extra, for example as the result
 * AudioListFragment returns.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import android.os.Parcel;
import android.os.Parcelable;

/** A background audio (a music). */
public class AudioBean implements Parcelable {
    public int id;
    public String name;
    public String authorName;
    public String coverUrl;
    public String downloadUrl;
    public long useCount;
    public long collectCount;
    public boolean collected;
    public boolean selected;
    public long downloadTime;
    public int startOffset;

    public AudioBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods together.
     */
    protected AudioBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        authorName = in.readString();
        coverUrl = in.readString();
        downloadUrl = in.readString();
        useCount = in.readLong();
        collectCount = in.readLong();
        // Booleans travel as one byte each: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        collected = in.readByte() != 0;
        selected = in.readByte() != 0;
        downloadTime = in.readLong();
        startOffset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(authorName);
        dest.writeString(coverUrl);
        dest.writeString(downloadUrl);
        dest.writeLong(useCount);
        dest.writeLong(collectCount);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(downloadTime);
        dest.writeInt(startOffset);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
}
