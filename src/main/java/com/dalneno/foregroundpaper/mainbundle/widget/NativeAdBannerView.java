/*
 * Shows a single native ad banner for a numbered ad position and keeps it hidden until an ad has
 * been bound. loadAd maps the position to an ad id and display flags, loadNativeBannerAd requests
 * one ad, and the load callback keeps the first item and passes it to showBannerView. For
 * auto-reload positions, each successful show posts reloadTask, which calls loadAd again after
 * four seconds, and this keeps the cycle running. The host must forward onPause and onResume.
 * Detaching releases the ad objects, the VIP subscription and any pending reload, and sets
 * isDestroy so results that arrive later are discarded.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChangedEvent;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.app.AppContext;
import felinkad.dialog.OpenVipDialog;
import felinkad.image.DisplayOptions;
import felinkad.ad.AdGate;
import felinkad.vip.VipManager;
import felinkad.disposables.VipSubscription;
import felinkad.functions.VipEventConsumer;
import felinkad.bus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class NativeAdBannerView extends LinearLayout {
    /**
     * Delay in milliseconds (4 * 1000 = 4000) between a shown ad and the next reload request.
     */
    private static final int RELOAD_INTERVAL = 4 * 1000;
    private TextView titleView;
    private ImageView imageView;
    private View closeBtn;

    private DalnenoAd dalnenoAd;
    private NativeAdItem nativeAdItem;
    /**
     * Set on detach; after that, onAdLoad destroys incoming items and shows nothing.
     */
    private boolean isDestroy;
    /**
     * Remembered so reloadTask and onResume request the same position again.
     */
    private int adPosition;

    private boolean showTitleView;
    private boolean showCloseBtn;
    private boolean autoReload;
    private boolean showOpenVipDialog;

    private VipSubscription vipDisposable;

    public NativeAdBannerView(Context context) {
        this(context, null);
    }

    public NativeAdBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        // Starts hidden; only showBannerView makes it visible once an ad is bound.
        setVisibility(GONE);

        View view = inflate(context, R.layout.view_native_ad_banner, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = findViewById(R.id.banner_title);
        imageView = findViewById(R.id.banner_image);

        closeBtn = findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                // Drops the pending reload, which would otherwise run loadAd and make the closed
                // banner visible again after the next load.
                AppContext.getMainHandler().removeCallbacks(reloadTask);
                if (showOpenVipDialog) {
                    OpenVipDialog dialog = new OpenVipDialog(context);
                    dialog.show();
                }
            }
        });

        findViewById(R.id.banner_vip_no_ads_hint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VipChargeActivity.start(context, 1);
            }
        });

        //成为VIP后隐藏广告
        vipDisposable = RxBus.getDefault().observe(VipChangedEvent.class).subscribe(new VipEventConsumer() {
            @Override
            public void accept(Object o) throws Exception {
                onVipChanged((VipChangedEvent) o);
            }

            // Only hides the view; later reloads stop because loadAd returns early for VIP users.
            public void onVipChanged(VipChangedEvent e) {
                if (VipManager.getInstance().isVip()) {
                    setVisibility(GONE);
                }
            }
        });
    }

    public void loadAd(int adPosition) {
        loadAd(adPosition, true);
    }

    public void loadAd(int adPosition, boolean showOpenVipDialog) {
        // Returns before any field is updated, so adPosition and the flags keep their previous
        // values.
        if (AdGate.isBlocked() || VipManager.getInstance().isVip()) {
            return;
        }

        this.adPosition = adPosition;
        // Flags are reset on each call so settings from an earlier position do not carry over.
        showTitleView = false;
        showCloseBtn = true;
        this.showOpenVipDialog = showOpenVipDialog;
        autoReload = false;

        String adId = null;
        // Positions 3, 4, 5, 6, 10 and 12 turn on auto reload, and 11 shows the title. Any value
        // outside 1 to 12 leaves adId null, so nothing loads. For example, loadAd(11) shows the
        // title and schedules no reload.
        switch (adPosition) {
            case 1:
                adId = "AD_POSITION_ID_1";
                break;
            case 2:
                adId = "AD_POSITION_ID_2";
                break;
            case 3:
                adId = "AD_POSITION_ID_3";
                autoReload = true;
                break;
            case 4:
                adId = "AD_POSITION_ID_4";
                autoReload = true;
                break;
            case 5:
                adId = "AD_POSITION_ID_5";
                autoReload = true;
                break;
            case 6:
                adId = "AD_POSITION_ID_6";
                autoReload = true;
                break;
            case 7:
                adId = "AD_POSITION_ID_7";
                break;
            case 8:
                adId = "AD_POSITION_ID_8";
                break;
            case 9:
                adId = "AD_POSITION_ID_9";
                break;
            case 10:
                adId = "AD_POSITION_ID_10";
                autoReload = true;
                break;
            case 11:
                adId = "AD_POSITION_ID_11";
                showTitleView = true;
                break;
            case 12:
                adId = "AD_POSITION_ID_12";
                autoReload = true;
                break;
        }

        if (adId != null) {
            loadNativeBannerAd(adId);
        }
    }

    private void loadNativeBannerAd(String adId) {
        // Asks for one feed ad per request.
        AdSetting adSetting = new AdSetting.Builder(adId)
                .setContext(getContext())
                .setFeedAdRequestAdCount(1)
                .build();

        // One DalnenoAd is reused across reloads and released on detach.
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
        }
        dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> adItemList) {
                // An empty result is ignored, and onAdLoadFail does nothing, so a failed load
                // leaves the banner as it was and schedules no further reload.
                if (adItemList == null || adItemList.size() == 0) {
                    return;
                }

                // Destroys every delivered item when the view is detached or the user has become
                // VIP, so no ad is left unreleased.
                if (isDestroy || VipManager.getInstance().isVip()) {
                    for (NativeAdItem item : adItemList) {
                        item.destroy();
                    }
                    return;
                }

                // The previous ad is destroyed before the first new item replaces it.
                if (nativeAdItem != null) {
                    nativeAdItem.destroy();
                }

                nativeAdItem = adItemList.get(0);
                showBannerView();
            }

            @Override
            public void onAdLoadFail(String errorMsg) {

            }
        });
    }

    private void showBannerView() {
        ViewGroup viewGroup = findViewById(R.id.banner_container);
        final String imgPath = nativeAdItem.getImageUrl();
        // Binds only when the container has exactly one child and the ad has an image URL;
        // otherwise the view stays unchanged and no reload is posted, which ends the auto-reload
        // cycle.
        if (viewGroup.getChildCount() == 1 && !TextUtils.isEmpty(imgPath)) {
            titleView.setText(nativeAdItem.getTitle());
            ImageLoader.getInstance().displayImage(imgPath, imageView, DisplayOptions.VIDEO_ROUNDED_OPTIONS);
            final List<View> videoClickViews = new ArrayList<>();
            videoClickViews.add(imageView);
            // The image view is passed as the ad's click target.
            nativeAdItem.bindAdToView(viewGroup, videoClickViews);
            nativeAdItem.recordImpression(viewGroup, imageView);
            titleView.setVisibility(showTitleView ? VISIBLE : GONE);
            closeBtn.setVisibility(showCloseBtn ? VISIBLE : GONE);
            setVisibility(VISIBLE);

            if (autoReload) {
                AppContext.postDelayed(reloadTask, RELOAD_INTERVAL);
            }
        }
    }

    /**
     * Calls the one-argument loadAd, so showOpenVipDialog becomes true again on every reload, even
     * if the banner was first loaded with false.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadAd(adPosition);
        }
    };

    /**
     * Pauses the current ad and cancels any queued reload while the host is paused.
     */
    public void onPause() {
        if (nativeAdItem != null) {
            nativeAdItem.onPause();
        }

        AppContext.getMainHandler().removeCallbacks(reloadTask);
    }

    /**
     * Resumes the ad and reloads the same position, but only when an ad was loaded before; the
     * reload goes through the one-argument loadAd, so showOpenVipDialog becomes true.
     */
    public void onResume() {
        if (nativeAdItem != null) {
            nativeAdItem.onResume();
            loadAd(adPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the loader first, then the current ad, then the VIP subscription and the
        // pending reload.
        if (dalnenoAd != null) {
            dalnenoAd.onDestroy();
        }

        if (nativeAdItem != null) {
            nativeAdItem.destroy();
        }

        if (vipDisposable != null && !vipDisposable.isDisposed()) {
            vipDisposable.dispose();
        }
        AppContext.getMainHandler().removeCallbacks(reloadTask);

        isDestroy = true;
    }
}
