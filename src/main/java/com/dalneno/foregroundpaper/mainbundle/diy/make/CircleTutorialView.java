/*
 * Builds a tutorial panel in code from circle_tutorial_dialog: a title, a body text, a swipeable
 * image pager and a light bar that marks the current page. showTutorial must run first, since it
 * creates the pager, the light bar and the close button. The view listens to its own pager and
 * moves the light-bar selection on each page change. The close listener can be set before or after
 * showTutorial; either order ends up wired to the close button.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.nd.hilauncherdev.framework.view.commonsliding.CommonLightbar;

import felinkad.util.DensityUtils;

public class CircleTutorialView extends LinearLayout implements ViewPager.OnPageChangeListener {

    public CircleTutorialView(Context context) {
        super(context);
    }

    public CircleTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ViewPager viewPager;

    ImageView closeButton;
    View.OnClickListener closeListener;
    CommonLightbar lightbar;

    /**
     * Each call inflates and adds another copy of the panel and replaces the stored pager,
     * light-bar and close-button references.
     */
    public void showTutorial(String title, String content, int[] imageIds) {

        // 需要界面大小信息
        float density = DensityUtils.getDensity();

        // 导入View
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.circle_tutorial_dialog, null);

        // 添加弹窗要在界面上显示出来
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(1, 1);
        // The panel spans 90% of the screen width. On a 1080 px screen that is 972 px.
        int width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.9f);
        rootParams.width = width;
        rootParams.height = LayoutParams.WRAP_CONTENT;
        rootParams.gravity = Gravity.CENTER;
        addView(root, rootParams);

        // 设置弹窗标题和内容
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        ((TextView) root.findViewById(R.id.tv_content)).setText(content);

        // 设置说明图片
        viewPager = root.findViewById(R.id.view_paper);
        viewPager.addOnPageChangeListener(this); // 监听页面切换
        // Image side = panel width minus 18 dp on each side. At density 3 on a 1080 px screen: 972
        // − 54·2 = 864 px squares.
        CircleTutorialAdapter pagerAdapter = new CircleTutorialAdapter(getContext(), imageIds, width - (int) (18 * density) * 2);
        viewPager.setAdapter(pagerAdapter);

        // 灯条显示当前页码
        lightbar = root.findViewById(R.id.light_bar);
        lightbar.setNormalLighter(getResources().getDrawable(R.drawable.circle_lightbar_normal));
        lightbar.setSelectedLighter(getResources().getDrawable(R.drawable.circle_lightbar_selected));
        lightbar.setGap((int) (7 * density));
        // Sizes the light bar to the page count and selects page 0, the page the pager shows
        // first.
        lightbar.refresh(pagerAdapter.getCount(), 0);

        // 关闭按钮，点击逻辑由外部设置
        closeButton = root.findViewById(R.id.iv_close);
        // Covers the case where setOnClose ran before the button existed; the listener was only
        // stored then.
        if (closeListener != null) {
            closeButton.setOnClickListener(closeListener);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * lightbar is assigned in showTutorial, which is also where this listener is registered, so it
     * is set by the time a page is selected.
     */
    @Override
    public void onPageSelected(int position) {
        // 页面切换后，更新灯条选中态
        lightbar.update(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the listener so a later showTutorial can attach it. Also binds it now if the button
     * is already inflated.
     */
    public void setOnClose(OnClickListener onClose) {
        this.closeListener = onClose;
        if (onClose != null && closeButton != null) {
            closeButton.setOnClickListener(onClose);
        }
    }
}
