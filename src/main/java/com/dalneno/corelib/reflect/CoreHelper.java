/*
 * Bridges the video detail screen to app services: sign-in and VIP status, payment, download-URL
 * lookup, the VIP and commodity pages, wallpaper setup, sharing and player cleanup. Both purchase
 * paths, buyAfterLogin and pay, end in fetchDownloadUrl. It looks the URL up on ThreadPool and
 * posts it back through EventCenter. The event name tells listeners whether the URL followed a
 * state query or a finished payment. The Bundle carries the URL under DownloadUrl and the caller's
 * action under DownloadForType.
 */
package com.dalneno.corelib.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.account.PayHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.app.AppContext;
import felinkad.constant.WallpaperTypes;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;

/** What the video detail asks of the app. */
public class CoreHelper {
    public static boolean isLoggedIn() {
        return LoginHelper.isLoggedIn();
    }

    public static boolean isVip() {
        return UserPreferences.getInstance().isVip();
    }

    public static double getVipDiscount() {
        return UserPreferences.getInstance().getVipDiscount();
    }

    public static void buyAfterLogin(Context context, VideoInfo info, int action) {
        // Once sign-in succeeds, the base callback runs first, then the purchase-state query runs
        // with the same info and action.
        LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context) {
            @Override
            public void onLoggedIn() {
                super.onLoggedIn();
                queryBuyState(context, info, action);
            }
        });
    }

    public static void queryBuyState(Context context, VideoInfo info, int action) {
        fetchDownloadUrl(context, info, action, "event_buy_video_query_complete");
    }

    public static void pay(Context context, VideoInfo info, int action) {
        // Price is in fen: salePrice is used when positive, otherwise price, and VIP users get it
        // multiplied by their discount factor.
        double fen = info.salePrice > 0 ? info.salePrice : info.price;
        if (isVip()) {
            fen = fen * getVipDiscount();
        }
        // Converted to yuan rounded to two places, e.g. salePrice 0, price 600 and discount 0.8
        // give 480 fen, then 4.8 yuan.
        float yuan = (float) CommonUtils.round(fen / 100, 2);
        // info.id must parse as a long, or NumberFormatException is thrown before any payment
        // starts.
        PayHelper.pay(context, Long.parseLong(info.id), 0, String.valueOf(WallpaperTypes.TYPE_FOREGROUND), false, 0, yuan,
                (code, msg) -> {
                    // Code 0 means paid, so the URL is fetched and posted as
                    // event_buy_video_complete; any other code shows the returned message, or the
                    // default failure text when that message is empty.
                    if (code == 0) {
                        fetchDownloadUrl(context, info, action, "event_buy_video_complete");
                    } else {
                        ToastUtil.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.video_detail_pay_failed) : msg);
                    }
                });
    }

    /**
     * Checks connectivity first and only shows a toast when offline, so no event is posted in that
     * case.
     */
    private static void fetchDownloadUrl(Context context, VideoInfo info, int action, String event) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.video_detail_no_network);
            return;
        }
        // The lookup runs on ThreadPool with the application context, and the outcome is handed
        // back through AppContext.runOnUiThread.
        ThreadPool.execute(() -> {
            String url = VideoDetailLoader.getDownloadUrl(AppContext.getContext(), Long.parseLong(info.id));
            AppContext.runOnUiThread(() -> {
                // A null URL gets the same no-network toast and posts nothing, so listeners only
                // ever receive a non-null URL.
                if (url == null) {
                    ToastUtil.show(context, R.string.video_detail_no_network);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("DownloadUrl", url);
                bundle.putInt("DownloadForType", action);
                EventCenter.getInstance().post(event, bundle);
            });
        });
    }

    public static void openVip(Context context, int entrance) {
        VipChargeActivity.start(context, entrance);
    }

    public static boolean canHandle(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Opens commodity.jumpUrl in CommonWebViewActivity, titled with commodity.title.
     */
    public static void openCommodity(Context context, int resType, Long resId, CommodityEnterBean commodity) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, commodity.jumpUrl);
        intent.putExtra(CommonWebViewActivity.EXTRA_TITLE, commodity.title);
        CommonUtils.startActivity(context, intent);
    }

    /**
     * Opens the foreground wallpaper config with action UpdatePath. A null or empty id becomes
     * resource id 0; any other id must parse as a long. The result returns to the activity under
     * requestCode.
     */
    public static void openWallpaperSetting(Activity activity, String id, String path, int requestCode) {
        Intent intent = new Intent(activity, FPForegroundConfigActivity.class);
        intent.setAction("UpdatePath");
        intent.putExtra("CvResId", TextUtils.isEmpty(id) ? 0L : Long.parseLong(id));
        intent.putExtra("WallpaperPath", path);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shares cover and title with text formatted from wallpaper_present_ask_text, with extra
     * filled in.
     */
    public static void askFriendFor(Context context, int type, String title, String cover, long uid, String extra) {
        ShareService.share(context, 0, context.getString(R.string.wallpaper_present_ask_text, extra), cover, title, "");
    }

    /**
     * Releasing the detail only stops the shared player; destroying it calls release on the
     * player.
     */
    public static void onDetailReleased() {
        VideoPlayerManager.getInstance().stop();
    }

    public static void onDetailDestroyed() {
        VideoPlayerManager.getInstance().release();
    }
}
