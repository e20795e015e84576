package com.dalneno.videopaper.maker.template.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/** One part of a WeChat circle template (the nine-grid, the cover or the avatar). */
public class CircleBean implements Parcelable {
    public String imagePath;
    public int type;
    public float width;
    public float height;
    public int mode;
    public float ratio;
    public int cornerRadius;
    public Item[] items;

    public static class Item implements Parcelable {
        public boolean enabled;
        public String topImagePath;
        public String topMaskPath;
        public String maskPath;

        public Item() {
        }

        Item(Parcel in) {
            enabled = in.readByte() == 1;
            topImagePath = in.readString();
            topMaskPath = in.readString();
            maskPath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(topImagePath);
            dest.writeString(topMaskPath);
            dest.writeString(maskPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    public CircleBean() {
    }

    CircleBean(Parcel in) {
        imagePath = in.readString();
        type = in.readInt();
        width = in.readFloat();
        height = in.readFloat();
        mode = in.readInt();
        ratio = in.readFloat();
        cornerRadius = in.readInt();
        items = in.createTypedArray(Item.CREATOR);
    }

    public void resolve(String dir) {
        imagePath = inDir(dir, imagePath);
        if (items != null) {
            for (Item item : items) {
                item.topImagePath = inDir(dir, item.topImagePath);
                item.topMaskPath = inDir(dir, item.topMaskPath);
                item.maskPath = inDir(dir, item.maskPath);
            }
        }
    }

    private static String inDir(String dir, String name) {
        return name == null || name.isEmpty() || name.startsWith("/") ? name : dir + "/" + name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(type);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(mode);
        dest.writeFloat(ratio);
        dest.writeInt(cornerRadius);
        dest.writeTypedArray(items, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CircleBean> CREATOR = new Creator<CircleBean>() {
        public CircleBean createFromParcel(Parcel in) {
            return new CircleBean(in);
        }

        public CircleBean[] newArray(int size) {
            return new CircleBean[size];
        }
    };
}
