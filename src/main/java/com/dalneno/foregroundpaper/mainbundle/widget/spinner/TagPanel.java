/*
 * Shows a horizontal list of tags whose labels and values come from two string array resources,
 * matched by index.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.spinner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A scrolling row of tags. */
public class TagPanel extends RecyclerView {
    private final TagPanelAdapter adapter;

    public TagPanel(Context context, AttributeSet attrs, int labelsRes, int valuesRes) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter = new TagPanelAdapter(getResources().getStringArray(labelsRes), getResources().getStringArray(valuesRes));
        setAdapter(adapter);
    }

    public void setSelected(int value) {
        // 0 selects the tag whose value is empty, and other numbers select their decimal text, so
        // 3 selects value "3". An unmatched value selects the first tag.
        adapter.select(value == 0 ? "" : String.valueOf(value));
    }

    public void setItemSelectedListener(TagPanelAdapter.OnItemSelectedListener listener) {
        adapter.setListener(listener);
    }
}
