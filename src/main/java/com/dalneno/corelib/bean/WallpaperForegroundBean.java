/*
 * Describes one foreground wallpaper item: its identity, images, price, discount, VIP flag and
 * publish time. It is passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. description, commodities and children are not
 * parcelled.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WallpaperForegroundBean implements Parcelable,WallpaperItem {

    public String id;//id标识
    public String name;//名称
    public int type;//类型
    //描述
    public String description;
    //标签
    public String tag;
    //标签文字颜色
    public String tagColor;
    /**
     * Carried through the parcel as a plain string, written after type.
     */
    public String extra;
    //图片链接
    public String imageUrl;
    //缩略图地址
    public String thumbUrl;
    //预览图地址
    public String previewUrl;
    // 否为免费
    public boolean isFree;

    //价格
    public double price;
    // 原价
    public double originalPrice;
    //折扣价格
    public WallpaperDiscountBean discount;
    //包含商品
    public List<CommodityEnterBean> commodities =new ArrayList<>();
    //子壁纸
    public List<WallpaperForegroundBean> children=new ArrayList<>();
    //是否VIP壁纸
    public boolean isVip;
    //发布时间
    public long timestamp;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor read for read. description, commodities
     * and children are skipped, so an unparcelled copy has a null description and the empty lists
     * from the field initializers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.previewUrl);
        dest.writeInt(this.isFree ? 1 : 0);
        dest.writeDouble(this.price);
        dest.writeDouble(this.originalPrice);
        dest.writeString(this.tag);
        dest.writeString(this.tagColor);
        // A null discount is written as a null marker, and readParcelable gives back null for it.
        dest.writeParcelable(this.discount, flags);
        dest.writeInt(this.isVip ? 1 : 0);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
        dest.writeString(this.extra);
    }
    public WallpaperForegroundBean() {

    }
    /**
     * The field initializers run before this body, so commodities and children come back as empty
     * lists, not null.
     */
    protected WallpaperForegroundBean(Parcel in) {

        this.id = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.thumbUrl = in.readString();
        this.previewUrl = in.readString();
        this.isFree = in.readInt() != 0;
        this.price = in.readDouble();
        this.originalPrice = in.readDouble();
        this.tag = in.readString();
        this.tagColor = in.readString();
        // The discount's own class loader is passed so that its Parcelable creator can be found
        // when the parcel is read in another component.
        this.discount = in.readParcelable(WallpaperDiscountBean.class.getClassLoader());
        this.isVip = in.readInt() != 0;
        this.timestamp = in.readLong();
        this.type = in.readInt();
        this.extra = in.readString();
    }

    public static final Creator<WallpaperForegroundBean> CREATOR = new Creator<WallpaperForegroundBean>() {
        @Override
        public WallpaperForegroundBean createFromParcel(Parcel source) {
            return new WallpaperForegroundBean(source);
        }

        @Override
        public WallpaperForegroundBean[] newArray(int size) {
            return new WallpaperForegroundBean[size];
        }
    };
}
