/*
 * Shows the video details for a list of ids as full-screen vertical pages, with a counter overlay
 * reading "n/total". The pager adapter creates one ForegroundVideoDetailView per position and
 * records it in pages. It reports the primary page to setCurrent, which hides the old page's touch
 * guide and pauses it, then resumes the new one. The resumed flag ties setCurrent to the activity
 * lifecycle, so a page plays only while the activity is resumed. onDestroy releases every page
 * still alive, then tears down the current one.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.ForegroundVideoDetailView;
import com.dalneno.videopaper.activity.view.VideoDetailViewForForeground;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The video detail screen. */
public class AppVideoDetailVerticalActivityForForeground extends BaseAppCompatActivity {
    public static final String EXTRA_IDS = "extra_ids";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_KEYWORD = "extra_keyword";

    /**
     * ids must be read before the adapter is set, because getCount uses ids.length.
     */
    private long[] ids;
    private int fromType;
    private VerticalViewPager pager;
    private TextView counterView;
    /**
     * This holds the live pages by position. They are added in instantiateItem and removed in
     * destroyItem, and onDestroy releases whatever is still here.
     */
    private final SparseArray<ForegroundVideoDetailView> pages = new SparseArray<>();
    /**
     * This stays null until the pager first reports a primary item.
     */
    private ForegroundVideoDetailView current;
    /**
     * This is true between onResume and onPause. setCurrent reads it to decide whether to pause or
     * resume.
     */
    private boolean resumed;

    public static void launch(Context context, long[] ids, int position, int pageIndex, int fromType, String keyword) {
        Intent intent = new Intent(context, AppVideoDetailVerticalActivityForForeground.class);
        intent.putExtra(EXTRA_IDS, ids);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_PAGE, pageIndex);
        intent.putExtra(EXTRA_FROM, fromType);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        CommonUtils.startActivity(context, intent);
    }

    /**
     * start forwards to launch with the same arguments.
     */
    public static void start(Context context, long[] ids, int position, int pageIndex, int fromType, String keyword) {
        launch(context, ids, position, pageIndex, fromType, keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ids = getIntent().getLongArrayExtra(EXTRA_IDS);
        fromType = getIntent().getIntExtra(EXTRA_FROM, 0);
        AbsVideoDetailActivityContainer container = new AbsVideoDetailActivityContainer(this);
        pager = new VerticalViewPager(this);
        // A view id lets the pager's state be saved and restored with the view hierarchy.
        pager.setId(R.id.video_detail_pager);
        container.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        counterView = new TextView(this);
        counterView.setTextColor(0xFFFFFFFF);
        // This converts 16 dp to pixels. For example, a density of 3 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        counterView.setPadding(padding, padding, padding, padding);
        container.addView(counterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        container.setOverlay(counterView);
        setContentView(container);
        pager.setAdapter(new PagesAdapter());
        // The pager jumps without animation to the position from the extras, or 0.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
    }

    public ForegroundVideoDetailView getCurrentPage() {
        return current;
    }

    public VerticalViewPager getPager() {
        return pager;
    }

    private void setCurrent(ForegroundVideoDetailView page, int position) {
        // setPrimaryItem fires repeatedly for the same page during layout and scrolling. Returning
        // early keeps those calls from pausing and resuming playback again.
        if (page == current) {
            return;
        }
        if (current != null) {
            current.hideTouchGuide();
            if (resumed) {
                // The old page is paused only while the activity is resumed, because onPause has
                // already paused it otherwise.
                current.pause();
            }
        }
        current = page;
        // For example, position 0 of 5 ids shows "1/5".
        counterView.setText((position + 1) + "/" + ids.length);
        if (resumed) {
            current.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (current != null) {
            current.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (current != null) {
            // On leaving, the current page is suspended and then paused. onResume later calls only
            // resume.
            current.suspend();
            current.pause();
        }
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < pages.size(); i++) {
            // The current page is in pages too, so it is released here before it also gets
            // releaseDownloader and onDestroyed.
            pages.valueAt(i).release();
        }
        if (current != null) {
            current.releaseDownloader();
            current.onDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            // Each permission's result is saved under the permission name, true when granted. The
            // two arrays are indexed together.
            PreferenceStore.getInstance(this).putBoolean(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private class PagesAdapter extends PagerAdapter implements VideoDetailViewForForeground.Callback {
        @Override
        public int getCount() {
            return ids.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ForegroundVideoDetailView page = new ForegroundVideoDetailView(container.getContext());
            page.setActivityContext(AppVideoDetailVerticalActivityForForeground.this);
            page.setRealActivity(AppVideoDetailVerticalActivityForForeground.this);
            page.setFromType(fromType);
            page.setCallback(this);
            // Each page loads the video for its own id as soon as it is built.
            page.show(ids[position]);
            container.addView(page);
            pages.put(position, page);
            return page;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Every primary-item report goes through setCurrent, which ignores repeats of the same
            // page.
            setCurrent((ForegroundVideoDetailView) object, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ForegroundVideoDetailView page = (ForegroundVideoDetailView) object;
            // The page is released before removal and dropped from pages, so onDestroy does not
            // release it a second time.
            page.release();
            container.removeView(page);
            pages.remove(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void onBackClicked() {
            // Back from any page closes the whole screen.
            finish();
        }

        @Override
        public void onGuideFinished() {
        }
    }
}
