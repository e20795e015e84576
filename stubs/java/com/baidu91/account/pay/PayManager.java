package com.baidu91.account.pay;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.bean.PayConfig;
import com.baidu91.account.pay.bean.PayResourceItem;
import com.baidu91.account.pay.callback.PayCallbacks;
import com.baidu91.account.pay.model.ShareInfo;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Stand-in for the payment SDK (not served by any registry). It bills nothing: every purchase
 * answers unpaid (a non-zero code, "未支付") and nothing counts as bought, unless a test has called
 * {@link #setTestPaid(boolean)}. Coupon lists come from the app's server (the local backend) for the
 * signed-in session, as JSON text with a "list" array.
 */
public class PayManager {
    /** The code of a purchase that was not paid. */
    public static final int CODE_UNPAID = 2;

    private static final PayManager instance = new PayManager();
    private static volatile boolean testPaid;

    public static PayManager getInstance() {
        return instance;
    }

    /** Test only: makes purchases succeed (code 0) and everything count as bought. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public void purchase(Context context, int productId, long resId, int type, int networkType, String resType,
                         String name, String singlePrice, boolean allowMonthPlan, int channel, float price,
                         float originPrice, float payPrice, int couponId, ShareInfo shareInfo,
                         ArrayList<PayResourceItem> items, PayCallbacks.PayListener listener) {
        answer(listener);
    }

    public void pay(Context context, long resId, int productId, String resType, boolean allowMonthPlan, int channel,
                    float price, PayCallbacks.PayListener listener) {
        answer(listener);
    }

    private void answer(PayCallbacks.PayListener listener) {
        if (listener == null) {
            return;
        }
        if (testPaid) {
            listener.onResult(0, "支付成功");
        } else {
            listener.onResult(CODE_UNPAID, "未支付");
        }
    }

    public PayConfig getPayConfig(Context context) {
        return new PayConfig();
    }

    public boolean isPurchased(Context context, int resId) {
        return testPaid;
    }

    /** Blocking: a page of the coupons the user may still receive. */
    public String getUnclaimedCoupons(Context context, int partner, int page, int size) {
        return fetchList(HttpClient.with(context).url("coupon/unclaimed").param("page", page).param("size", size));
    }

    /** Blocking: all the user's coupons. */
    public String getCoupons(Context context, int partner) {
        return fetchList(HttpClient.with(context).url("coupon/mine"));
    }

    /** Blocking: the user's coupons that can pay for an item of this price. */
    public String getAvailableCoupons(Context context, long resId, int productId, int channel, float price, int partner) {
        return fetchList(HttpClient.with(context).url("coupon/available").param("resId", resId)
                .param("productId", productId).param("channel", channel).param("price", price));
    }

    /** Blocking: a page of the user's coupons. */
    public String getCouponsPage(Context context, int partner, int page, int size) {
        return fetchList(HttpClient.with(context).url("coupon/mine").param("page", page).param("size", size));
    }

    /** The answer as {"list":[…]} text (a list page's items become the list); null on failure. */
    private String fetchList(HttpClient.Builder request) {
        try {
            JsonObject data = ((JsonElement) request.session(LoginManager.getInstance().getSessionId())
                    .build().execute()).getAsJsonObject();
            if (data.has("items")) {
                JsonObject list = new JsonObject();
                list.add("list", data.get("items"));
                list.add("hasMore", data.get("hasMore"));
                return list.toString();
            }
            return data.toString();
        } catch (ProtocolException e) {
            return null;
        }
    }
}
