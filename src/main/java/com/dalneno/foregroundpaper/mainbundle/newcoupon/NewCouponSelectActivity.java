package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.foregroundpaper.mainbundle.account.PayHelper;
import com.dalneno.foregroundpaper.mainbundle.model.coupon.Coupon;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * Coupon picker: lists the user's coupons; a tap returns the chosen one as the result (RESULT_OK,
 * "extra_param_new_coupon_bean").
 */
public class NewCouponSelectActivity extends BaseAppCompatActivity {
    public static final String EXTRA_COUPON = "extra_param_new_coupon_bean";

    public static void startForResult(Fragment fragment, int requestCode, NewCouponBean selected) {
        Intent intent = new Intent(fragment.getContext(), NewCouponSelectActivity.class);
        intent.putExtra(EXTRA_COUPON, selected);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        setContentView(list);
        ThreadPool.execute(() -> {
            List<Coupon> coupons = PayHelper.getCoupons(getApplicationContext());
            AppContext.post(() -> show(list, coupons == null ? new ArrayList<Coupon>() : coupons));
        });
    }

    private void show(ListView list, final List<Coupon> coupons) {
        List<String> titles = new ArrayList<>();
        for (Coupon coupon : coupons) {
            titles.add(coupon.couponTitle + "  " + coupon.couponInfo);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Coupon coupon = coupons.get(position);
            NewCouponBean bean = new NewCouponBean();
            bean.couponId = (int) coupon.couponId;
            bean.couponTitle = coupon.couponTitle;
            bean.discountType = coupon.discountType;
            bean.discountValue = coupon.discountValue;
            bean.validDateInfo = coupon.validDateInfo;
            bean.couponInfo = coupon.couponInfo;
            bean.validState = 1;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUPON, bean));
            finish();
        });
    }
}
