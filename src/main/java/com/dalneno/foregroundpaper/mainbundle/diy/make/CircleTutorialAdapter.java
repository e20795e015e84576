/*
 * A ViewPager adapter that shows one image page per drawable id in the given array. Each page is
 * inflated from circle_tutorial_page_item and its ImageView is forced to an imageSize × imageSize
 * square.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.foregroundpaper.mainbundle.R;

public class CircleTutorialAdapter extends PagerAdapter {

    private Context context;

    int[] imageIds;
    int imageSize;

    public CircleTutorialAdapter(Context context, int[] imageIds, int imageSize) {
        this.context = context;
        this.imageIds = imageIds;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        // A null id array yields zero pages rather than failing.
        return imageIds != null ? imageIds.length : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough here.
        return object == view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the LinearLayout that instantiateItem added, so the cast holds for every
        // page this adapter creates.
        container.removeView((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent and then added by hand, so the container fully owns the page
        // until destroyItem removes it.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.circle_tutorial_page_item, null);
        container.addView(view);
        ImageView imageView = view.findViewById(R.id.iv_image);
        imageView.setImageResource(imageIds[position]);
        // The existing layout params are changed in place after addView. This fixes the image to a
        // square of imageSize pixels regardless of the drawable's own size.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        return view;
    }
}
