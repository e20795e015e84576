/*
 * Shows local circle-cover records of type 7 in a horizontal pager and starts on the record whose
 * resId came in the intent. Changing page updates the toolbar title and the background of a
 * full-screen preview overlay, both through showItem. The overlay opens from the preview button or
 * a tap on a page, and it closes with its own callback or the back key. The set button and the
 * overlay's apply callback both pass the current record to WXCircleCoverSetter. index is shared
 * state, kept equal to the pager position and read when a cover is applied.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.animation.CustomUltraScaleTransformer;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tmall.ultraviewpager.UltraViewPager;

import felinkad.lifecycle.PageLifecycleHelper;
import felinkad.record.RecordManager;
import felinkad.util.DeviceUtils;
import felinkad.util.UiUtils;

import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class LocalWXCircleCoverMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, LoadStateView.OnRetryListener, DetailPreviewView.Callback {
    Toolbar toolbar;
    LoadStateView loadStateView;
    TextView previewEntrance;
    TextView setCircleEntrance;
    DetailPreviewView detailPreview;
    UltraViewPager viewPager;

    private Context context;
    private LocalWXCircleCoverDetailPagerAdapter pagerAdapter;
    private List<DownloadRecord> items;
    /**
     * Position in items of the record currently shown. onPageSelected updates it, and
     * applyAsCircleCover reads it.
     */
    private int index = 0;
    private String resId;
    private PageLifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wx_circlecover_multi_detail);
        UiUtils.setTranslucentStatus(getWindow());
        resId = getIntent().getStringExtra("resId");
        // A resId is required, and without one the activity closes before anything is built.
        if (TextUtils.isEmpty(resId)) {
            finish();
            return;
        }
        // index stays 0 when no record matches resId or when the list is empty.
        items = RecordManager.getInstance().getRecordsByType(7);
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (resId.equals(items.get(i).resId)) {
                    index = i;
                    break;
                }
            }
        }

        lifecycleHelper = new PageLifecycleHelper();
        lifecycleHelper.attach(this);

        initViews();

        // The toolbar is pushed below the status bar in every case except a special ROM running
        // API 19.
        if (!DeviceUtils.isSpecialRom() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.topMargin = UiUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(toolbarParams);
        }
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.loading_ing));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewEntrance.setOnClickListener(this);
        setCircleEntrance.setOnClickListener(this);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        detailPreview.getIvBg().setBackgroundResource(android.R.color.black);
        detailPreview.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
        detailPreview.setMode(DetailPreviewView.MODE_IMAGE);
        detailPreview.setCallback(this);

        // Each page takes 0.8 of the width, which matches the 0.8 width limit in the adapter's
        // computeLayout.
        viewPager.setMultiScreen(0.8f);
        viewPager.setAutoMeasureHeight(true);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        // Keeps one page built on each side of the current page.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the page has settled, so it says nothing about direction.
                // prevOffsetPixels starts at -1, so the first nonzero offset counts as scrolling
                // right.
                if (positionOffset != 0.0F) {
                    // Equal offsets count as scrolling left.
                    if (prevOffsetPixels >= positionOffsetPixels) {
                        isScrollingRight = false;
                    } else if (prevOffsetPixels < positionOffsetPixels) {
                        isScrollingRight = true;
                    }
                }

                prevOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // index and resId are updated before showItem, so a later apply uses the record
                // that is now shown.
                index = position;
                final DownloadRecord item = pagerAdapter.getItem(index);
                resId = item.resId;

                showItem(item);
                // The first page selection that follows the initial jump clears the flag.
                if (initialJump) {
                    initialJump = false;
                } else if (isScrollingRight) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener is installed before setupPager, so it sees the jump to the starting
        // index.
        setupPager();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        loadStateView = findViewById(R.id.load_state_view);
        previewEntrance = findViewById(R.id.entrance_preview);
        setCircleEntrance = findViewById(R.id.entrance_set_circle);
        detailPreview = findViewById(R.id.detail_preview);
        viewPager = findViewById(R.id.ultra_viewpager);
    }

    /**
     * onRetry and onReload also call this, and each call builds a new adapter. showItem is called
     * directly because no page change fires when the pager starts at index 0.
     */
    private void setupPager() {
        if (items != null) {
            pagerAdapter = new LocalWXCircleCoverDetailPagerAdapter(items);
            viewPager.setAdapter(pagerAdapter);
            if (index < items.size()) {
                if (index != 0) {
                    initialJump = true;
                }
                viewPager.setCurrentItem(index);
            }
            showItem(pagerAdapter.getItem(index));
            pagerAdapter.setPreviewClickListener(previewClickListener);
        }
    }

    /**
     * Set up by a field initializer, so it already exists when onCreate runs setupPager.
     */
    private LocalWXCircleCoverDetailPagerAdapter.PreviewClickListener previewClickListener = new LocalWXCircleCoverDetailPagerAdapter.PreviewClickListener() {
        @Override
        public void onPreviewClick() {
            setPreviewVisible(true);
        }
    };


    /**
     * The title changes at once, but the overlay background changes only once the image has
     * loaded. If loading fails, the previous background stays.
     */
    private void showItem(final DownloadRecord record) {
        if (record != null) {
            LoadingToolbarHelper.setTitle(toolbar, record.title);
            ImageLoader.getInstance().loadImage(record.previewUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null && detailPreview != null) {
                        detailPreview.setBg(loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

    }

    /**
     * Set by onPageScrolled and starts as true.
     */
    private boolean isScrollingRight = true;
    /**
     * Set only when the pager starts away from index 0.
     */
    private boolean initialJump = false;
    /**
     * -1 is never a real offset, so the first nonzero offset reads as scrolling right.
     */
    private int prevOffsetPixels = -1;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return false;
    }

    @Override
    public void onRetry() {
        setupPager();
    }

    @Override
    public void onReload() {
        setupPager();
    }

    private void applyAsCircleCover() {
        // With no adapter or an out-of-range index, nothing is applied.
        DownloadRecord item = pagerAdapter != null ? pagerAdapter.getItem(index) : null;
        if (item != null) {
            WXCircleCoverSetter.setCover(this, item.resId, item.filePath);
        }
    }

    @Override
    public void onClick(View view) {
        // Both preview controls open the overlay, and the set-circle button applies the current
        // record.
        if (view.getId() == R.id.iv_preview) {
            setPreviewVisible(true);
        } else if (view.getId() == R.id.entrance_preview) {
            setPreviewVisible(true);
        } else if (view.getId() == R.id.entrance_set_circle) {
            applyAsCircleCover();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared video player whenever this screen leaves the foreground.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }
    }

    private void setPreviewVisible(boolean visible) {
        if (visible) {
            detailPreview.setVisibility(View.VISIBLE);
        } else {
            detailPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClose() {
        setPreviewVisible(false);
    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onLikeClick() {

    }

    @Override
    public void onDownloadClick() {

    }

    /**
     * Applying from the overlay does the same as the set-circle button.
     */
    @Override
    public void onApply() {
        applyAsCircleCover();
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewStop() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the overlay is visible, back closes it and the key is consumed, so the activity
        // stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (detailPreview.getVisibility() == View.VISIBLE)) {
            setPreviewVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
