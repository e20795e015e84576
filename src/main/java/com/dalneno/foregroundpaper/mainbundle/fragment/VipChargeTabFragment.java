/*
 * One VIP tier tab. Its products come from the "vip/products" request with the tab index as tier
 * and are shown as radio buttons. The first product is checked whenever the list is rebuilt. A
 * coupon comes from the launch intent, when it names this tab, or from the coupon picker.
 * showPrice derives the payable price from the checked product and the coupon. startCharge logs in
 * if needed and pays that price. The products list, the radio group children and the coupon are
 * the shared state; product index i matches radio child i.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.account.PayHelper;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.NewCouponSelectActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipCheckService;
import com.dalneno.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/** One tab of the VIP screen. */
public abstract class VipChargeTabFragment extends BaseFragment<BasePresenter> {
    /**
     * Request code for the coupon picker, checked again in onActivityResult.
     */
    private static final int REQUEST_COUPON = 1;

    /**
     * Filled by executeList from the product list response; price is what is charged, and
     * originalPrice is only displayed.
     */
    public static class Product {
        public int id;
        public String name;
        public double price;
        public double originalPrice;
    }

    /**
     * Kept in the same order as the radio buttons, because getSelectedProduct maps the checked
     * child's index into this list.
     */
    private final List<Product> products = new ArrayList<>();
    private RadioGroup productGroup;
    private TextView couponText;
    private TextView priceText;
    private NewCouponBean coupon;

    protected abstract int getTabIndex();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = getActivity().getIntent();
        // The coupon is taken only when the intent's tab index equals this tab; the default of -1
        // never matches tab 0 or 1.
        if (start.getIntExtra(VipChargeActivity.EXTRA_TAB_INDEX, -1) == getTabIndex()) {
            coupon = start.getParcelableExtra(VipChargeActivity.EXTRA_COUPON);
        }
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_vip_charge_tab, null);
        productGroup = view.findViewById(R.id.rg_vip_products);
        couponText = view.findViewById(R.id.tv_vip_coupon);
        priceText = view.findViewById(R.id.tv_vip_pay_price);
        productGroup.setOnCheckedChangeListener((group, checkedId) -> showPrice());
        // The picker receives the current coupon, which may be null.
        couponText.setOnClickListener(v -> NewCouponSelectActivity.startForResult(this, REQUEST_COUPON, coupon));
        return view;
    }

    @Override
    protected void initViews(ViewGroup root) {
        // Draws whatever products are cached, possibly none, and the current coupon.
        showProducts();
        showCoupon();
    }

    @Override
    protected void loadData() {
        // The request uses the application context rather than the Activity.
        final Context context = getActivity().getApplicationContext();
        ThreadPool.execute(() -> {
            final DataResult<Product> result = HttpClient.with(context).url("vip/products")
                    .param("tier", getTabIndex()).build().executeList(Product.class);
            AppContext.post(() -> {
                products.clear();
                // The list is replaced on the main thread; if the fragment is not added, the views
                // are left alone and the next initViews draws the list.
                products.addAll(result.items);
                if (isAdded()) {
                    showProducts();
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK && data != null) {
            // The returned coupon may be null when the extra is absent, which counts as no coupon.
            coupon = data.getParcelableExtra(VipChargeActivity.EXTRA_COUPON);
            showCoupon();
        }
    }

    public void startCharge() {
        final Context context = getActivity();
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return;
        }
        final Product product = getSelectedProduct();
        // With no loaded product or nothing checked, the user sees the loading toast and
        // reloadData fetches products again.
        if (product == null) {
            ToastUtil.show(context, R.string.vip_product_loading);
            reloadData();
            return;
        }
        // The price is computed on the UI thread from the current product and coupon before the
        // payment runs on the thread pool.
        final float price = (float) getPayPrice(product);
        ThreadPool.execute(() -> PayHelper.pay(context, product.id, product.id, "vip", false, 0, price, (code, msg) -> {
            // A code of 0 counts as success and starts VipCheckService; other codes show the
            // message in a failure toast.
            if (code == 0) {
                ToastUtil.show(context, R.string.vip_pay_success);
                VipCheckService.startCheck(context);
            } else {
                ToastUtil.show(context, context.getString(R.string.vip_pay_failed, msg));
            }
        }));
    }

    private Product getSelectedProduct() {
        // With nothing checked the id is -1, findViewById returns null and indexOfChild gives -1,
        // so the result is null.
        int index = productGroup.indexOfChild(productGroup.findViewById(productGroup.getCheckedRadioButtonId()));
        return index >= 0 && index < products.size() ? products.get(index) : null;
    }

    private double getPayPrice(Product product) {
        double price = product.price;
        // Type 0 subtracts a fixed amount and type 1 multiplies by a rate; other types leave the
        // price unchanged. For a price of 30, type 0 with 5 gives 25 and type 1 with 0.8 gives 24.
        if (coupon != null && coupon.discountType == 0) {
            price -= coupon.discountValue;
        } else if (coupon != null && coupon.discountType == 1) {
            price *= coupon.discountValue;
        }
        // Negative results become 0: a price of 3 with a 5 coupon pays 0. The result is then
        // rounded to 2 decimals.
        return CommonUtils.roundPrice(Math.max(price, 0), 2);
    }

    private void showProducts() {
        // Every call rebuilds the buttons with fresh generated ids, so checked state from before
        // the call is lost.
        productGroup.removeAllViews();
        for (Product product : products) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(View.generateViewId());
            button.setText(getString(R.string.vip_product_item, product.name,
                    formatPrice(product.price), formatPrice(product.originalPrice)));
            productGroup.addView(button);
        }
        if (productGroup.getChildCount() > 0) {
            // Checking the first button fires the change listener, which already updates the price
            // once.
            productGroup.check(productGroup.getChildAt(0).getId());
        }
        showPrice();
    }

    private void showCoupon() {
        couponText.setText(getString(R.string.vip_coupon_use,
                coupon == null ? getString(R.string.vip_coupon_none) : coupon.couponTitle));
        showPrice();
    }

    private void showPrice() {
        Product product = getSelectedProduct();
        // With no product, the price text is cleared instead of showing 0.
        priceText.setText(product == null ? "" : getString(R.string.vip_pay_price, formatPrice(getPayPrice(product))));
    }

    private static String formatPrice(double price) {
        // The double goes through String.valueOf first, so 25 reaches formatPrice as "25.0".
        return CommonUtils.formatPrice(String.valueOf(price));
    }
}
