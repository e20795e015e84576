/*
 * Row holder that caches child views by id and offers setters for text, color, visibility,
 * selection, images through Universal Image Loader, and clicks. It is also the click listener that
 * EnhanceRecyclerAdapter installs on rows and registered child views. onClick hands each tap to
 * the owning adapter, which stores itself in the package-private adapter field inside
 * onCreateViewHolder.
 */
package com.dalneno.corelib.rv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Row holder of an {@link EnhanceRecyclerAdapter}. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final SparseArray<View> views = new SparseArray<>();
    EnhanceRecyclerAdapter<?> adapter;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks a view up once and caches it. When the id is absent, null is stored, so each later
     * call searches again, and the casting setters then throw NullPointerException.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setImage(int viewId, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
    }

    public void setImage(int viewId, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setData(Object data) {
    }

    /**
     * Returns the type the adapter gave this row; for the load-more footer that is
     * Integer.MAX_VALUE.
     */
    public int getViewType() {
        return getItemViewType();
    }

    @Override
    public void onClick(View view) {
        // The adapter field is null for holders not created by EnhanceRecyclerAdapter; their taps
        // are dropped.
        if (adapter != null) {
            adapter.onHolderClick(this, view);
        }
    }
}
