/*
 * Shows a grid of nickname styling tools loaded from a remote source and opens the matching editor
 * when one is tapped. onCreate builds the views and adapter, starts loadItems and then creates the
 * effect factory. loadItems fetches on ThreadPool, then back on the UI thread keeps only enabled
 * items whose ids are in tagIds, sets the load state and refreshes the grid. A tap maps the item
 * id to a TextStyler style and an analytics event, builds an effect with the factory and opens
 * NicknameSpecialActivity for the special-char tool or NicknameEffectActivity for the rest. Id 211
 * opens WingEffectListActivity instead. The items field is shared by the adapter, the loader and
 * the click handler.
 */
package com.dalneno.foregroundpaper.mainbundle.diy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.nickname.INicknameEffectModel;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectFactory;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameSpecialActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.WingEffectListActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.app.AppContext;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import felinkad.api.EffectDataSource;
import felinkad.data.DataResult;
import felinkad.text.TextStyler;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 昵称丰富工具列表页
 *
 */

public class NicknameToolActivity extends BaseAppCompatActivity {

    /**
     * The item id whitelist: filterItems drops any fetched item whose id is not listed here, and
     * the click switch has a case for each of these ids. The order here does not affect the grid,
     * which follows the fetched order.
     */
    private static final Integer[] tagIds = new Integer[]{
        211,
        202,
        203,
        204,
        205,
        206,
        207,
        208,
        209,
        212,
    };

    Toolbar toolbar;
    GridView gridView;
    LoadStateView loadStateView;

    /**
     * loadItems replaces this field rather than changing its contents. The adapter and click
     * handler read the field on each call, so they see the new list after notifyDataSetChanged.
     */
    private List<ItemBean> items = new ArrayList<>();
    private NicknameAdapter adapter;
    private NicknameEffectFactory effectFactory;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_tool);
        initViews();
        loadItems();
        // Created after loadItems starts, but still ready before any tap: the fetched items only
        // reach the grid through a UI-thread post that runs after onCreate returns.
        effectFactory = new NicknameEffectFactory(this);

        EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_pv);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.grid_view);
        loadStateView = findViewById(R.id.load_state_view);

        LoadingToolbarHelper.setTitle(toolbar, getResources().getString(R.string.nickname_tool_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // If onBackPressed throws, the exception is logged and the activity is finished
                // anyway.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

        adapter = new NicknameAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips positions beyond the current list, which can happen if items was replaced
                // after the grid was drawn.
                if (position < items.size()) {
                    ItemBean tag = items.get(position);
                    if (tag != null) {
                        // Every id allowed by tagIds has a case below, so styleType stays null
                        // only if this switch and tagIds fall out of step. A null style would then
                        // be passed to createEffect, and NicknameEffectActivity would open.
                        TextStyler.Style styleType = null;
                        switch (tag.id) {
                            case 202:
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_ant);
                                styleType = TextStyler.Style.nat;
                                break;
                            case 203://下标
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_num_sub);
                                styleType = TextStyler.Style.subscript;
                                break;
                            case 204://上标
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_num_sup);
                                styleType = TextStyler.Style.superscript;
                                break;
                            case 205://字母
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_letter_sup);
                                styleType = TextStyler.Style.letter_superscript;
                                break;
                            case 206:
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_tel_sub);
                                styleType = TextStyler.Style.tel_subscript;
                                break;
                            case 207:
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_tel_sup);
                                styleType = TextStyler.Style.tel_superscript;
                                break;
                            case 208://下划线
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_underline);
                                styleType = TextStyler.Style.underline;
                                break;
                            case 209://彩色字样
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_colors);
                                styleType = TextStyler.Style.color_letter;
                                break;
                            case 211://特效
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_effect);
                                // Returns early, so no effect is built; the list screen is started
                                // with the application context.
                                WingEffectListActivity.start(getApplicationContext());
                                return;
                            case 212://丰富工具入口跳转自定义
                                EventReporter.onEvent(getApplicationContext(), 82500005, R.string.nickname_tool_click_diy);
                                styleType = TextStyler.Style.special_char;
                                break;
                        }

                        INicknameEffectModel.NickNameEffect nickNameEffect;
                        // Both branches build the effect the same way; only the activity that
                        // opens differs.
                        if (styleType == TextStyler.Style.special_char) {
                            nickNameEffect = effectFactory.createEffect(tag, styleType);
                            NicknameSpecialActivity.start(NicknameToolActivity.this, nickNameEffect);
                        } else {
                            nickNameEffect = effectFactory.createEffect(tag, styleType);
                            NicknameEffectActivity.start(NicknameToolActivity.this, nickNameEffect);
                        }
                    }
                }
            }
        });

        loadStateView.setNothingTip(getResources().getString(R.string.nickname_tool_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setRetryButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
    }

    private class NicknameAdapter extends BaseAdapter {
        @Override
        public Object getItem(int pos) {
            return getItemAt(pos);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ItemBean getItemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Rows are reused when possible. The title and icon are set on every call, so a reused
            // row never shows the old item's content.
            if (null == convertView)
                itemView = LayoutInflater.from(AppContext.getCurrentContext()).inflate(R.layout.nickname_tool_item, parent, false);
            ItemBean item = getItemAt(pos);
            TextView title = itemView.findViewById(R.id.item_title);
            title.setText(item.title);

            ImageView icon = itemView.findViewById(R.id.item_icon);
            ImageLoader.getInstance().displayImage(item.iconUrl, icon, ImageOptions.ROUND_ICON_OPTIONS);
            return itemView;
        }
    }

    private void loadItems() {
        // Without a network, the state is set to 2 and no fetch is made. The retry button is
        // hidden in initViews, so this screen offers no retry.
        if (!NetworkUtils.isNetworkAvailable(this)){
            loadStateView.setState(2);
            return;
        }
        loadStateView.setState(1);

        ThreadPool.execute(new Runnable() {
            @Override public void run() {
                // Legacy mode picks 917 and any other mode 1302; the chosen value is passed to
                // fetch together with 42.
                int bitCode = AppSettings.isLegacyMode() ? 917 : 1302;
                final DataResult<ItemBean> result = EffectDataSource.fetch(42, bitCode);
                 // The fetch runs off the main thread, so the result is posted back before any
                 // view or the items field is touched.
                 AppContext.runOnUiThread(new Runnable() {
                     @Override public void run() {
                        // A null or empty result falls through to state 3 and leaves items as it
                        // was. A result with no matching items also ends in state 3, but items has
                        // already been replaced with the empty filtered list.
                        if (result != null && result.items != null && result.items.size() > 0){
                            items = filterItems(result.items);
                            if (items.size() > 0){
                                loadStateView.setState(0);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        loadStateView.setState(3);
                     }
                 });
            }
        });
    }

    /**
     * Keeps items with status 1 whose id is in tagIds, in fetched order. For example, 202 with
     * status 1, 210 with status 1 and 203 with status 0 give just 202: 210 is not whitelisted and
     * 203 is not enabled.
     */
    private List<ItemBean> filterItems(List<ItemBean> sourceItems) {
        List<ItemBean> items = new ArrayList<>();
        for (ItemBean item : sourceItems) {
            if (item.status == 1 && Arrays.asList(tagIds).contains(item.id)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Works from any Context, since starting is left to CommonUtils.startActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NicknameToolActivity.class);
        CommonUtils.startActivity(context, intent);
    }
}
