package com.dalneno.videopaper.maker.template.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A DIY template as the server gives it. */
public class TemplateBean implements Parcelable {
    public static final int TYPE_STATIC = 80028;
    public static final int TYPE_DYNAMIC = 80029;
    public static final int TYPE_WX_CIRCLE_COVER = 80039;

    public int id;
    public String name;
    public int type;
    public String thumbUrl;
    public String previewUrl;
    public String videoUrl;
    public String zipUrl;
    public String localPath;
    public boolean hasMusic;
    public boolean vipOnly;
    public boolean onlyPicture;
    public boolean multiPick;
    public int materialCount;
    public int cropWidth;
    public int cropHeight;
    public List<DanmuText> danmuTexts = new ArrayList<>();
    public CircleBean nineGrid;
    public CircleBean cover;
    public CircleBean header;
    public int bitmapBackground;
    public transient List<TemplateBean> rankList = new ArrayList<>();

    public static class DanmuText implements Parcelable {
        public String text;

        public DanmuText() {
        }

        DanmuText(Parcel in) {
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DanmuText> CREATOR = new Creator<DanmuText>() {
            public DanmuText createFromParcel(Parcel in) {
                return new DanmuText(in);
            }

            public DanmuText[] newArray(int size) {
                return new DanmuText[size];
            }
        };
    }

    public TemplateBean() {
    }

    public boolean isDynamic() {
        return type == TYPE_DYNAMIC;
    }

    public boolean isWxCircleCover() {
        return type == TYPE_WX_CIRCLE_COVER;
    }

    public boolean isImage() {
        return !isDynamic();
    }

    public boolean isVideo() {
        return isDynamic();
    }

    public boolean hasDanmu() {
        return danmuTexts != null && !danmuTexts.isEmpty();
    }

    public List getDanmuTexts() {
        return danmuTexts;
    }

    protected TemplateBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        thumbUrl = in.readString();
        previewUrl = in.readString();
        videoUrl = in.readString();
        zipUrl = in.readString();
        localPath = in.readString();
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        hasMusic = flags[0];
        vipOnly = flags[1];
        onlyPicture = flags[2];
        multiPick = flags[3];
        materialCount = in.readInt();
        cropWidth = in.readInt();
        cropHeight = in.readInt();
        danmuTexts = in.createTypedArrayList(DanmuText.CREATOR);
        nineGrid = in.readParcelable(CircleBean.class.getClassLoader());
        cover = in.readParcelable(CircleBean.class.getClassLoader());
        header = in.readParcelable(CircleBean.class.getClassLoader());
        bitmapBackground = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(thumbUrl);
        dest.writeString(previewUrl);
        dest.writeString(videoUrl);
        dest.writeString(zipUrl);
        dest.writeString(localPath);
        dest.writeBooleanArray(new boolean[]{hasMusic, vipOnly, onlyPicture, multiPick});
        dest.writeInt(materialCount);
        dest.writeInt(cropWidth);
        dest.writeInt(cropHeight);
        dest.writeTypedList(danmuTexts);
        dest.writeParcelable(nineGrid, flags);
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(header, flags);
        dest.writeInt(bitmapBackground);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };
}
