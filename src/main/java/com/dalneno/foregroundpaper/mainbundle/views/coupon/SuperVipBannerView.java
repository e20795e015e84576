/*
 * Banner on the pay screen that shows a discounted price once a coupon and a price are known. Each
 * bind inflates the layout if needed, hides the banner, and fetches price info and coupons on a
 * ThreadPool thread. The discount is computed from the first coupon, and only a positive result is
 * posted back to show the banner. Tapping its go button fetches that coupon's detail in the
 * background and opens VipChargeActivity with the parsed bean.
 */
package com.dalneno.foregroundpaper.mainbundle.views.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.CouponItem;
import com.dalneno.corelib.bean.CouponResult;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.bean.PriceInfo;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.api.CouponApi;
import felinkad.api.ReceiveApi;
import felinkad.app.AppContext;
import felinkad.coupon.CouponView;
import felinkad.coupon.ViewParam;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;

/**
 * 超级会员在支付界面的banner
 */
public class SuperVipBannerView extends FrameLayout implements CouponView {

    /**
     * Written on a pool thread and read later by openVipCharge; it is replaced only when a query
     * returns at least one item.
     */
    private CouponItem couponInfo;//超级会员的优惠券信息

    public SuperVipBannerView(@NonNull Context context) {
        this(context, null);
    }

    public SuperVipBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(ViewParam param) {
        // Inflating only when there are no children keeps repeated binds from stacking copies of
        // the layout.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_pay_center_super_vip_banner, this);
        }
        loadDiscountPrice();
    }

    private void loadDiscountPrice() {
        // The banner stays gone unless both fetches succeed and the computed price is positive.
        setVisibility(GONE);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final PriceInfo priceInfo = ReceiveApi.getPriceInfo(1);
                DataResult dataResult = CouponApi.queryCoupons(101,4,1,1);
                if (dataResult != null && dataResult.items != null && dataResult.items.size()>0){
                    couponInfo = (CouponItem) dataResult.items.get(0);
                }
                if (priceInfo != null && couponInfo!=null){
                    double discountPrice = priceInfo.price;
                    // Type 0 subtracts the value and type 1 multiplies by it: price 30 with type 0
                    // and value 10 gives 20, and with type 1 and value 0.8 gives 24. Any other
                    // type leaves the price unchanged.
                    if (couponInfo.discountType == 0){
                        discountPrice -= couponInfo.discountValue;
                    } else if (couponInfo.discountType == 1) {
                        discountPrice *= couponInfo.discountValue;
                    }
                    // Example: price 10 minus a value of 10 gives 0, so nothing is posted and the
                    // banner stays hidden.
                    if (discountPrice > 0){
                        // The price is rounded to two decimals before formatting, so 23.456
                        // becomes 23.46 first.
                        final String priceText = CommonUtils.formatPrice(String.valueOf(CommonUtils.roundPrice(discountPrice, 2)));
                        // The view change is handed to AppContext.post instead of being made on
                        // the pool thread.
                        AppContext.post(new Runnable() {
                            @Override
                            public void run() {
                                showDiscountPrice(priceText);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showDiscountPrice(String discountPrice) {
        ((TextView)findViewById(R.id.tv_discount_price)).setText(discountPrice);
        // The text is set before the view is shown, so the old or empty price never appears.
        setVisibility(VISIBLE);
        // Reported on each successful load, so repeated binds report again.
        EventReporter.onEvent(AppContext.getContext(), 82710005,R.string.new_coupon_pv);

        // Each load replaces the earlier click listener rather than adding another one.
        findViewById(R.id.tv_go).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82710005,R.string.new_coupon_banner_click_go);
                openVipCharge();
            }
        });
    }

    private void openVipCharge() {
        // Without a coupon or with an empty flag, a tap does nothing.
        if (couponInfo!=null
                && !TextUtils.isEmpty(couponInfo.flag)){
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The detail query runs on the pool thread, and its result is checked only
                    // inside the posted runnable.
                    final DataResult response = CouponApi.queryCouponDetail(couponInfo.couponId,couponInfo.flag);
                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response!=null && response.data!=null){
                                CouponResult couponResult = (CouponResult) response.data;
                                // Code 1 means the message holds JSON for a NewCouponBean. Any
                                // other code shows the message as a toast, and a null response or
                                // null data does nothing.
                                if (couponResult.code == 1){
                                    NewCouponBean bean = NewCouponBean.fromJson(couponResult.message);
                                    VipChargeActivity.start(getContext(), 1,bean);
                                }else{
                                    ToastUtil.show(couponResult.message);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getCouponId() {
        return null;
    }

    @Override
    public void onAttach(ViewParam param) {

    }

    @Override
    public void onDetach(ViewParam param) {

    }

    @Override
    public void onHide(ViewParam param) {

    }
}
