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

/** Stand-in for the payment SDK (not served by any registry). */
public class PayManager {
    public static final int CODE_UNPAID = 2;

    private static final PayManager instance = new PayManager();
    private static volatile boolean testPaid;

    public static PayManager getInstance() {
        return instance;
    }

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
        if (listener != null) {
            listener.onResult(testPaid ? 0 : CODE_UNPAID, testPaid ? "支付成功" : "未支付");
        }
    }

    public PayConfig getPayConfig(Context context) {
        return new PayConfig();
    }

    public boolean isPurchased(Context context, int resId) {
        return testPaid;
    }

    public String getUnclaimedCoupons(Context context, int partner, int page, int size) {
        return fetchList(HttpClient.url("coupon/unclaimed").param("page", page).param("size", size));
    }

    public String getCoupons(Context context, int partner) {
        return fetchList(HttpClient.url("coupon/mine"));
    }

    public String getAvailableCoupons(Context context, long resId, int productId, int channel, float price, int partner) {
        return fetchList(HttpClient.url("coupon/available").param("resId", resId)
                .param("productId", productId).param("channel", channel).param("price", price));
    }

    public String getCouponsPage(Context context, int partner, int page, int size) {
        return fetchList(HttpClient.url("coupon/mine").param("page", page).param("size", size));
    }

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
