/*
 * Wraps an inflated TabLayout whose tabs use a custom item view holding a text and a flag image.
 * Callers add tabs one at a time, can then change a tab's text and flag by position, and can set a
 * minimum tab width so a chosen number of tabs fit the screen width. The link to a ViewPager is
 * made only through listeners, so tabs must be added by hand to match the pages.
 */
package video.plugin.felink.com.lib_core_extend.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** A tab strip whose tabs are added by text and can carry a flag image. */
public class EnhanceTabLayout extends LinearLayout {

    private final TabLayout tabLayout;
    /**
     * Zero until setVisibleItemCount is called, and while it is zero tab widths are left as the
     * layout makes them.
     */
    private float visibleItemCount;

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so R.id.tl_enhance_tabs must exist in it or
        // tabLayout is null.
        LayoutInflater.from(context).inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = findViewById(R.id.tl_enhance_tabs);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(String text) {
        TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.enhance_tab_item);
        ((TextView) tab.getCustomView().findViewById(R.id.tv_enhance_tab_text)).setText(text);
        // Sized before it is added, so tabs added after setVisibleItemCount get the same width as
        // the others.
        applyTabWidth(tab);
        tabLayout.addTab(tab);
    }

    public void setTabText(int position, String text) {
        View view = getTabView(position);
        // A position with no tab is ignored here and in setTabFlag.
        if (view != null) {
            ((TextView) view.findViewById(R.id.tv_enhance_tab_text)).setText(text);
        }
    }

    public void setTabFlag(int position, int drawableRes, int visibility) {
        View view = getTabView(position);
        if (view != null) {
            ImageView flag = view.findViewById(R.id.iv_enhance_tab_flag);
            flag.setImageResource(drawableRes);
            // visibility takes a View constant such as View.GONE, so one call both sets the image
            // and shows or hides the flag.
            flag.setVisibility(visibility);
        }
    }

    public void setVisibleItemCount(float count) {
        visibleItemCount = count;
        // Scrollable mode lets tabs keep their width instead of being squeezed to fit, and the
        // loop resizes the tabs already added.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            applyTabWidth(tabLayout.getTabAt(i));
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The two listeners link both ways: selecting a tab moves the pager, and swiping the pager
        // selects the tab. Calling this twice adds each listener twice.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void setCurrentTab(int position) {
        selectTab(position);
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    private View getTabView(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        return tab == null ? null : tab.getCustomView();
    }

    private void applyTabWidth(TabLayout.Tab tab) {
        if (visibleItemCount > 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080 px wide screen with a count of 4.5 gives tabs at least 240 px wide,
            // so four and a half show at once.
            tab.getCustomView().setMinimumWidth((int) (screenWidth / visibleItemCount));
        }
    }
}
