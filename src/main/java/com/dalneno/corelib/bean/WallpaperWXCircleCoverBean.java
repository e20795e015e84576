/*
 * Describes a cover image for the WeChat Moments feed, with price, discount, VIP flag, child
 * covers and a DIY template id. It is passed between components as a Parcelable. getFinalPrice and
 * getPriceText apply the same price precedence: free, then a positive discount price, then price,
 * then original price. Both convert amounts from fen to yuan through formatYuan. The Parcel
 * constructor and writeToParcel must list the fields in the same order, including the nested
 * commodities and children.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalneno.corelib.R;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :微信圈封面
 */
public class WallpaperWXCircleCoverBean implements Parcelable,WallpaperItem {

    //id
    public String id;
    //类型
    public int type;
    public String title;//标题
    public String subtitle;//副标题
    public String imageUrl;//图片地址
    public String iconUrl;//icon地址
    public String description;//描述
    public String tag;//标签
    public boolean isFree;//否为免费
    //价格
    public double price;
    // 原价
    public double originalPrice;
    //折扣价格
    public WallpaperDiscountBean discount;
    //包含商品
    public List<CommodityEnterBean> commodities =new ArrayList<>();
    //子壁纸
    public List<WallpaperWXCircleCoverBean> children=new ArrayList<>();
    //是否VIP壁纸
    public boolean isVip;
    //发布时间
    public long timestamp;
    /**
     * Parcelled last, after the children list.
     */
    public long diyTemplateId;
    public WallpaperWXCircleCoverBean() {

    }

    /**
     * A positive discount price wins over price, which wins over original price. For example, with
     * no discount, price 0 and originalPrice 2990, the result is 2990 / 100 = 29.9 before
     * rounding. The method returns 0 when the cover is free or no amount is positive.
     */
    public double getFinalPrice(){
        if(isFree){
            return 0;
        }

        if(discount != null && discount.discountPrice > 0){
            return formatYuan(discount.discountPrice);
        }

        if(price > 0){
            return formatYuan(price);
        }
        if (originalPrice > 0){
            return formatYuan(originalPrice);
        }
        return 0;
    }
    /**
     * Description:获取商品价格标签
     */
    public String getPriceText(){
        // The "free" label is loaded up front and returned both for free covers and when no amount
        // is positive, so a paid cover with all prices at 0 still shows as free.
        String priceText = AppContext.getContext().getResources().getString(R.string.common_free);
        if(isFree){
            return priceText;
        }

        if(discount != null && discount.discountPrice > 0){
            return "￥"+formatYuan(discount.discountPrice);
        }

        if(this.price > 0){
            return "￥"+formatYuan(this.price);
        }
        if (originalPrice > 0){
            return "￥"+formatYuan(this.originalPrice);
        }

        return priceText;
    }

    /**
     * Amounts are stored in fen. Dividing by 100.0 happens in double arithmetic, so 1999 becomes
     * 19.99 and then goes to CommonUtils.round with 2 decimal places.
     */
    private double formatYuan(double fen){
        return CommonUtils.round(fen / 100, 2);
    }
    /**
     * Reads originalPrice before price, mirroring writeToParcel. Both sides must change together.
     * commodities, children and diyTemplateId come last.
     */
    protected WallpaperWXCircleCoverBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        iconUrl = in.readString();
        this.isFree = in.readInt() != 0;
        this.originalPrice = in.readDouble();
        this.price = in.readDouble();
        tag = in.readString();
        description = in.readString();
        this.discount = in.readParcelable(WallpaperDiscountBean.class.getClassLoader());
        this.isVip = in.readInt() != 0;
        this.timestamp = in.readLong();
        this.type = in.readInt();
        // The writer always wraps the list in a new ArrayList, so the serialized object read back
        // here matches this cast whatever List type the field held.
        commodities = (ArrayList<CommodityEnterBean>) in.readSerializable();
        // The nested covers are rebuilt into the list the field initializer already created, and
        // this class's own CREATOR is used recursively for each child.
        in.readTypedList(children, CREATOR);
        diyTemplateId = in.readLong();
    }

    public static final Creator<WallpaperWXCircleCoverBean> CREATOR = new Creator<WallpaperWXCircleCoverBean>() {
        @Override
        public WallpaperWXCircleCoverBean createFromParcel(Parcel in) {
            return new WallpaperWXCircleCoverBean(in);
        }

        @Override
        public WallpaperWXCircleCoverBean[] newArray(int size) {
            return new WallpaperWXCircleCoverBean[size];
        }
    };

    /**
     * Returns 0 because the parcel contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.imageUrl);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.isFree ? 1 : 0);
        dest.writeDouble(this.originalPrice);
        dest.writeDouble(this.price);
        dest.writeString(this.tag);
        dest.writeString(this.description);
        dest.writeParcelable(this.discount, flags);
        dest.writeInt(this.isVip ? 1 : 0);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
        // The list is copied into an ArrayList so the serialized object always has the type that
        // the Parcel constructor casts to.
        dest.writeSerializable(new ArrayList<>(this.commodities));
        dest.writeTypedList(this.children);
        dest.writeLong(this.diyTemplateId);
    }
}
