/*
 * Gates the account library's payment and coupon calls behind a login check and turns their
 * results into app types. Most entry points share one pattern. If the manager reports no login, an
 * interactive login with a plain LoginCallback is started and the method returns its empty result
 * (null, false or nothing) instead of waiting. If it reports a login, LoginHelper.tryLogin
 * re-verifies it, and a failed check also returns the empty result. Only then is PayManager
 * called. Coupon responses are JSON text whose "list" array is extracted and parsed into Coupon or
 * UnclaimedCoupon objects.
 */
package com.dalneno.foregroundpaper.mainbundle.account;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.bean.PayResourceItem;
import com.baidu91.account.pay.model.ShareInfo;
import com.dalneno.foregroundpaper.mainbundle.logic.paid.PaidRecordHelper;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.foregroundpaper.mainbundle.model.coupon.Coupon;
import com.dalneno.foregroundpaper.mainbundle.model.coupon.UnclaimedCoupon;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import felinkad.data.DataResult;
import felinkad.util.CommonUtils;

public class PayHelper {

    /**
     * Partner id for coupon queries. getUnclaimedCoupons, getCoupons and getCouponsPage pass the
     * literal 7 instead, so changing this constant affects only getAvailableCoupons.
     */
    public static final int PARTNER_ID = 7;

    /**
     * When not logged in, only the login flow is started: the purchase is not queued and callback
     * is not called, so the caller has to call purchase again after logging in. A failed
     * re-verification reports code 1 with an error message through callback, unless callback is
     * null. price is passed both before and after originPrice, followed by a fixed 0.
     */
    public static void purchase(final Context context, int productId, final long resourceId, int type, int networkType, String resType,
        String name, String singlePrice, boolean isAllowMonthPlan, int channel, float price, float originPrice,
        ShareInfo shareInfo,
        ArrayList<PayResourceItem> mListPayQuanityItem, final com.baidu91.account.pay.callback.PayCallbacks.PayListener callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
        } else {
            if (!LoginHelper.tryLogin(context)) {
                if (callback != null) {
                    callback.onResult(1, "error:login fail");
                }
                return;
            }
            com.baidu91.account.pay.PayManager.getInstance().purchase(context, productId, resourceId, type, networkType, resType, name,
                singlePrice,
                isAllowMonthPlan, channel, price, originPrice, price, 0, shareInfo, mListPayQuanityItem, callback);
        }
    }

    /**
     * Same login gate as purchase, ending in the shorter PayManager.pay call. Nothing is retried
     * once a login has been started for a logged-out user.
     */
    public static void pay(final Context context, final long resourceId, int productId, String resType,
        boolean isAllowMonthPlan, int channel, float price, final com.baidu91.account.pay.callback.PayCallbacks.PayListener callback) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
        } else {
            if (!LoginHelper.tryLogin(context)) {
                if (callback != null) {
                    callback.onResult(1, "error:login fail");
                }
                return;
            }
            com.baidu91.account.pay.PayManager.getInstance().pay(context, resourceId, productId, resType, isAllowMonthPlan, channel, price,
                callback);

        }
    }

    //用于获取支付配置
    public static com.baidu91.account.pay.bean.PayConfig getPayConfig(Context context) {
        // Null comes back both when a login had to be started and when re-verification fails, so
        // callers can't tell either case from a missing config.
        com.baidu91.account.pay.bean.PayConfig config = null;
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
        } else {
            if (!LoginHelper.tryLogin(context)) {
                return null;
            }
            config = com.baidu91.account.pay.PayManager.getInstance().getPayConfig(context);
        }
        return config;
    }

    /**
     * Never starts a login. A logged-out user, a failed tryLogin, or a DataResult that is missing
     * or not successful all yield null.
     */
    public static PaidRecord getPaidRecord(Context context, long resId, int resType) {
        PaidRecord record = null;
        if (LoginManager.getInstance().isLoggedIn() && LoginHelper.tryLogin(context)) {
            DataResult result = TemplateWorkApi.fetchPaidRecord(context, resId, resType, true);
            if (result != null && result.getStatus() != null && result.getStatus().isSuccess()) {
                record = (PaidRecord) result.data;
            }
        }
        return record;
    }

    /**
     * Works for logged-out users too: the login is only re-verified when the manager reports one.
     * For example, a logged-out call with tillTime 1700 queries PaidRecordHelper with 0, while a
     * logged-in call that fails tryLogin returns null without querying.
     */
    public static PaidRecord queryPaidRecord(Context context, long templateId, int templateType, long tillTime, boolean showFakeRecords) {
        if (LoginManager.getInstance().isLoggedIn()) {
            if (!LoginHelper.tryLogin(context)) {
                return null;
            }
        } else {
            tillTime = 0L;
        }
        return PaidRecordHelper.query(context, templateId, templateType, true, tillTime, showFakeRecords);
    }

    /**
     * False is also returned when a login had to be started or failed verification, so false means
     * "not known to be purchased" rather than definitely unbought.
     */
    @WorkerThread
    public static boolean isPurchased(Context context, int resId) {
        boolean isBought = false;
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
        } else {
            if (!LoginHelper.tryLogin(context)) {
                return false;
            }
            isBought = com.baidu91.account.pay.PayManager.getInstance().isPurchased(context, resId);

        }
        return isBought;
    }

    @WorkerThread
    public static List<UnclaimedCoupon> getUnclaimedCoupons(Context context, int page, int size) {
        return JSON.parseArray(extractJsonList(com.baidu91.account.pay.PayManager.getInstance().getUnclaimedCoupons(context, 7, page, size)), UnclaimedCoupon.class);
    }

    /**
     * Returns null rather than an empty list when a login is started or fails re-verification, so
     * callers must handle null.
     */
    @WorkerThread
    public static List<Coupon> getCoupons(Context context) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return null;
        } else {
            if (!LoginHelper.tryLogin(context)) {
                return null;
            }
        }
        return JSON.parseArray(extractJsonList(com.baidu91.account.pay.PayManager.getInstance().getCoupons(context, 7)), Coupon.class);
    }

    /**
     * Passes the PARTNER_ID constant as the partner argument, with the same null-on-no-login
     * contract as getCoupons.
     */
    @WorkerThread
    public static List<Coupon> getAvailableCoupons(Context context, long resId, int productId, int channel, float price) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return null;
        } else {
            if (!LoginHelper.tryLogin(context)) {
                return null;
            }
        }
        return JSON.parseArray(extractJsonList(com.baidu91.account.pay.PayManager.getInstance().getAvailableCoupons(context, resId, productId, channel, price, PARTNER_ID)), Coupon.class);
    }

    /**
     * Paged form of getCoupons with the same login gate; page and size are passed through
     * unchanged.
     */
    @WorkerThread
    public static List<Coupon> getCouponsPage(Context context, int page, int size) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return null;
        } else {
            if (!LoginHelper.tryLogin(context)) {
                return null;
            }
        }
        return JSON.parseArray(extractJsonList(com.baidu91.account.pay.PayManager.getInstance().getCouponsPage(context, 7, page, size)), Coupon.class);
    }

    /**
     * Pulls the "list" array out of a JSON object and returns it re-serialised, e.g.
     * {"list":[{"id":1}],"total":1} becomes [{"id":1}]. Empty input gives null, as does a "list"
     * that is missing or not an array. A parse failure is printed rather than thrown and also
     * gives null.
     */
    private static String extractJsonList(String json) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String value = null;
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null) {
                value = array.toString();
            }
        }
        return value;
    }

    /**
     * Divides by 100 and rounds to two decimals through CommonUtils.round, e.g. 1999 cents becomes
     * 19.99.
     */
    public static double centsToYuan(double cents) {
        return CommonUtils.round(1.0 * cents / 100, 2);
    }
}
