/*
 * Carries one template as the server sends it, with type tests and its three circle parts. It is
 * parcelled as a single Gson JSON string, so writeToParcel and CREATOR must stay in step. Every
 * non-transient field, nested CircleBeans included, travels in that string.
 */
package com.dalneno.videopaper.maker.template.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A DIY template as the server gives it. */
public class TemplateBean implements Parcelable {
    /**
     * Codes compared against type; of these, only TYPE_DYNAMIC counts as video.
     */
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
    /**
     * Transient, so Gson leaves it out of the parcel and a rebuilt copy comes back without its
     * entries.
     */
    public transient List<TemplateBean> rankList = new ArrayList<>();

    public static class DanmuText {
        public String text;
    }

    public boolean isDynamic() {
        return type == TYPE_DYNAMIC;
    }

    public boolean isWxCircleCover() {
        return type == TYPE_WX_CIRCLE_COVER;
    }

    /**
     * Every type except TYPE_DYNAMIC counts as an image, circle covers and unknown codes included.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one JSON string; flags play no part.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        public TemplateBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), TemplateBean.class);
        }

        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };
}
