/*
 * Base for the simple Mine pages: onCreate sets a toolbar titled from titleRes() and finds the row
 * column. Subclasses then append text, rows and switches in call order through the add helpers.
 * Every helper writes into container, so each must run only after this class's onCreate.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** A page of the Mine tab: a titled toolbar over a column of rows. */
public abstract class MinePageActivity extends BaseAppCompatActivity {
    /**
     * Null until onCreate runs; subclasses may fill it in their own onCreate only after calling
     * super, or later in onResume.
     */
    protected ViewGroup container;

    protected abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        // titleRes() is called from inside onCreate, so subclasses must return a constant and not
        // rely on fields set later.
        LoadingToolbarHelper.setUp(this, getString(titleRes()), false);
        container = findViewById(R.id.ll_page_content);
    }

    protected void addText(int textRes) {
        TextView text = (TextView) inflate(R.layout.item_mine_page_text);
        text.setText(textRes);
        container.addView(text);
    }

    /**
     * value may be null, leaving the value text empty. With a null onClick no listener is set, so
     * the row does not react to taps.
     */
    protected void addRow(CharSequence title, CharSequence value, View.OnClickListener onClick) {
        View row = inflate(R.layout.item_mine_page_row);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_row_value)).setText(value);
        if (onClick != null) {
            row.setOnClickListener(onClick);
        }
        container.addView(row);
    }

    /**
     * The switch comes back with no listener; the caller must set its checked state and listener
     * itself.
     */
    protected SwitchCompat addSwitch(int titleRes) {
        View row = inflate(R.layout.item_mine_page_switch);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(titleRes);
        container.addView(row);
        return row.findViewById(R.id.sw_row);
    }

    /**
     * Inflating with the container as parent but without attaching gives the item the container's
     * layout params; the add helpers then attach it themselves.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(this).inflate(layout, container, false);
    }
}
