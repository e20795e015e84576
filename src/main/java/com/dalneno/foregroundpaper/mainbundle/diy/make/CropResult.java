/*
 * A Parcelable record of one cropped picture or a passed-through video. It holds where the output
 * file is, which picked file it came from, and the crop position the crop view describes. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so adding a
 * field means changing both together.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** One crop from DiyCropActivity. */
public class CropResult implements Parcelable {
    /**
     * Parcelled by ordinal, so reordering these constants changes how existing parcels are read.
     */
    public enum Type {PIC, VIDEO}

    /**
     * A new result is a picture unless set otherwise.
     */
    public Type type = Type.PIC;
    public String source;
    /**
     * The originally picked path; DiyCropActivity matches earlier results to pictures by this
     * value.
     */
    public String originPath;
    public Uri uri;
    public float viewWidth;
    public float cropWidth;
    public float offsetX;
    public float offsetY;

    public CropResult() {
    }

    /**
     * A field-by-field copy: uri is shared, and the other fields are strings or primitives.
     */
    public CropResult(CropResult other) {
        type = other.type;
        source = other.source;
        originPath = other.originPath;
        uri = other.uri;
        viewWidth = other.viewWidth;
        cropWidth = other.cropWidth;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
    }

    CropResult(Parcel in) {
        // Reads the ordinal back; this read order must mirror writeToParcel.
        type = Type.values()[in.readInt()];
        source = in.readString();
        originPath = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        viewWidth = in.readFloat();
        cropWidth = in.readFloat();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(source);
        dest.writeString(originPath);
        dest.writeParcelable(uri, flags);
        dest.writeFloat(viewWidth);
        dest.writeFloat(cropWidth);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
