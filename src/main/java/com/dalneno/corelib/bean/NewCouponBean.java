/*
 * Holds one shopping or red-packet coupon. It is built from server JSON through either fromJson
 * overload and carried between components as a Parcelable. The String overload parses the text and
 * delegates to the JSONObject overload. The parcel write and read methods must list the fields in
 * the same order.
 */
package com.dalneno.corelib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Description :新优惠券（购物券、红包券）
 */

public class NewCouponBean implements Parcelable {

    public int couponId;//优惠券id
    public String couponTitle;//优惠券标题名称
    public int couponResType;//优惠券类型
    public int discountType;//优惠类型
    public double discountValue;//优惠金额
    public String discountInfo;//优惠信息
    public String validDateInfo;//生效日期信息
    public int validState;//有效状态，1 为有效
    public String invalidReason;//无效原因
    public String couponInfo;//优惠券信息

    /**
     * 优惠券是否有效
     *
     * @return 状态
     */
    public boolean isValid() {
        // Only exactly 1 counts as valid, so a missing "IsValid" key (optInt gives 0) or any other
        // code makes the coupon invalid.
        return 1 == validState;
    }

    public NewCouponBean() {

    }

    /**
     * Returns null for null or empty text, and also for text that is not a JSON object, because
     * the parse exception is caught and only printed.
     */
    public static NewCouponBean fromJson(String text) {
        NewCouponBean bean = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                bean = fromJson(new JSONObject(text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Missing keys never throw here: each opt call falls back to 0 for ints, an empty string for
     * strings, and NaN for DiscountValue. Key names are matched case-sensitively, for example
     * "CouponRestype" and "IsValid".
     */
    public static NewCouponBean fromJson(JSONObject object) {
        NewCouponBean bean = null;
        if (object != null) {
            bean = new NewCouponBean();
            bean.couponId = object.optInt("CouponId");
            bean.couponTitle = object.optString("CouponTitle");
            bean.couponResType = object.optInt("CouponRestype");
            bean.discountType = object.optInt("DiscountType");
            bean.discountValue = object.optDouble("DiscountValue");
            bean.discountInfo = object.optString("DiscountInfo");
            bean.validDateInfo = object.optString("ValidDateInfo");
            bean.validState = object.optInt("IsValid");
            bean.invalidReason = object.optString("InvalidReason");
            bean.couponInfo = object.optString("CouponInfo");
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field. selected is
        // neither read from JSON nor parcelled, so it comes back false after unparcelling.
        dest.writeInt(this.couponId);
        dest.writeString(this.couponTitle);
        dest.writeInt(this.couponResType);
        dest.writeInt(this.discountType);
        dest.writeDouble(this.discountValue);
        dest.writeString(this.discountInfo);
        dest.writeString(this.validDateInfo);
        dest.writeInt(this.validState);
        dest.writeString(this.invalidReason);
        dest.writeString(this.couponInfo);
    }

    /**
     * Reads the ten fields in exactly the order writeToParcel wrote them, for example couponId as
     * the first int and couponTitle as the next string; reordering either side shifts every later
     * value.
     */
    protected NewCouponBean(Parcel in) {
        this.couponId = in.readInt();
        this.couponTitle = in.readString();
        this.couponResType = in.readInt();
        this.discountType = in.readInt();
        this.discountValue = in.readDouble();
        this.discountInfo = in.readString();
        this.validDateInfo = in.readString();
        this.validState = in.readInt();
        this.invalidReason = in.readString();
        this.couponInfo = in.readString();
    }

    /**
     * Android uses this creator to rebuild coupons, and arrays of them, from a Parcel by calling
     * the protected Parcel constructor.
     */
    public static final Creator<NewCouponBean> CREATOR = new Creator<NewCouponBean>() {
        @Override
        public NewCouponBean createFromParcel(Parcel source) {
            return new NewCouponBean(source);
        }

        @Override
        public NewCouponBean[] newArray(int size) {
            return new NewCouponBean[size];
        }
    };

    /**
     * Set only by code outside this class; a fresh bean from fromJson starts with false.
     */
    public boolean selected;
}
