/*
 * Shows a grid of recommended DIY entries and opens the screen that matches the tapped one.
 * setItems filters the incoming list, caps it at seven entries and appends a fixed "more" entry;
 * the result goes into the shared items field, which both the adapter and the click listener read
 * by position. The click listener, registered once in initView, does nothing until setItems has
 * stored a list. Tool entries (type 1) are routed by toolId ranges and switch cases, and every
 * other entry opens the template tag list for its tagId; each route first reports a click event.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.NicknameToolActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.INicknameEffectModel;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectFactory;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameSpecialActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.WingEffectListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankListActivity;
import com.dalneno.corelib.util.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.text.TextStyler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiyRecommendView extends LinearLayout {
    /**
     * Null until setItems receives a non-empty list, and replaced whole on each such call; grid
     * positions index straight into it.
     */
    private List<RecommendItem> items;
    private RecommendAdapter adapter;
    private GridView gridView;
    /**
     * Rebuilt on every styled-nickname click, so no factory state carries over between clicks.
     */
    private NicknameEffectFactory nicknameEffectFactory;

    public DiyRecommendView(Context context) {
        this(context, null);
    }

    public DiyRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.diy_recommend_view, this);
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards clicks that arrive before any list is set or at a position the current
                // list does not hold.
                if (items == null || position >= items.size()) {
                    return;
                }
                RecommendItem item = items.get(position);
                if (item == null) {
                    return;
                }
                // Type 1 marks a tool entry; any other type is treated as a template tag entry.
                if (item.type == 1) {
                    //大于200为昵称样式工具
                    if (item.toolId > 200) {
                        // Because filterItems keeps only the ids in allowedIds, a type-1 item over
                        // 200 reaching here is one of the listed cases; the style each case picks
                        // decides which activity opens below.
                        TextStyler.Style style = null;
                        switch (item.toolId) {
                            case 202:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_ant);
                                style = TextStyler.Style.nat;
                                break;
                            case 203:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_num_sub);
                                style = TextStyler.Style.subscript;
                                break;
                            case 204:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_num_sup);
                                style = TextStyler.Style.superscript;
                                break;
                            case 205:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_letter_sup);
                                style = TextStyler.Style.letter_superscript;
                                break;
                            case 206:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_tel_sub);
                                style = TextStyler.Style.tel_subscript;
                                break;
                            case 207:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_tel_sup);
                                style = TextStyler.Style.tel_superscript;
                                break;
                            case 208:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_underline);
                                style = TextStyler.Style.underline;
                                break;
                            case 209:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_colors);
                                style = TextStyler.Style.color_letter;
                                break;
                            case 212:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_diy);
                                style = TextStyler.Style.special_char;
                                break;
                            // Tool 211 opens its own list screen and returns, so it never reaches
                            // the factory below.
                            case 211:
                                EventReporter.onEvent(getContext(), 82500003, R.string.nickname_tool_click_effect);
                                WingEffectListActivity.start(getContext());
                                return;
                        }

                        nicknameEffectFactory = new NicknameEffectFactory(getContext());
                        // Only tool 212 maps to special_char and opens NicknameSpecialActivity;
                        // the other styled tools (202 to 209) open NicknameEffectActivity with the
                        // effect built for that style.
                        if (style == TextStyler.Style.special_char) {
                            INicknameEffectModel.NickNameEffect effectModel = nicknameEffectFactory.createEffect(item, style);
                            NicknameSpecialActivity.start(getContext(), effectModel);
                        } else {
                            INicknameEffectModel.NickNameEffect effectModel = nicknameEffectFactory.createEffect(item, style);
                            NicknameEffectActivity.start(getContext(), effectModel);
                        }

                    } else if (item.toolId > 100) {
                        //大于100为主工具入口
                        switch (item.toolId) {
                            // Within the 101 to 200 range, only 101 and 102 are handled; other ids
                            // in that range do nothing, and filterItems does not let them through
                            // anyway.
                            case 102:
                                EventReporter.onEvent(getContext(), 82500003, R.string.diy_click_recommend_nickname_tool);
                                NicknameToolActivity.start(getContext());
                                break;
                            case 101:
                                EventReporter.onEvent(getContext(), 82500003, R.string.diy_click_recommend_rank);
                                TemplateRankListActivity.start(getContext());
                                break;
                        }
                    }
                } else {
                    // Both branches launch the same tag list with the item's tagId and differ only
                    // in the reported event; the appended "more" entry has tagId 0, so it reports
                    // the "more" event when its type is not 1.
                    switch (item.tagId) {
                        case 0:
                            EventReporter.onEvent(getContext(), 82500003, R.string.diy_click_recommend_more);
                            DiyTemplateTagListActivity.launch(getContext(), 0, item.tagId);
                            break;
                        default:
                            EventReporter.onEvent(getContext(), 82500003, R.string.diy_click_recommend_tag);
                            DiyTemplateTagListActivity.launch(getContext(), 0, item.tagId);
                            break;
                    }
                }

            }
        });
    }

    /**
     * Null or empty input is ignored and the previous list stays shown. The adapter is created and
     * attached only on the first non-empty call; later calls just notify it.
     */
    public void setItems(List<RecommendItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // filterItems returns a new list, so appending the "more" entry changes that copy and not
        // the caller's list; the shown list holds at most eight entries (seven plus "more").
        this.items = filterItems(items);
        addMoreItem(this.items);
        if (adapter == null) {
            adapter = new RecommendAdapter();
            gridView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Tool ids that may appear; Integer elements let Arrays.asList produce a List<Integer> whose
     * contains matches the autoboxed toolId by equals.
     */
    private static final Integer[] allowedIds = new Integer[]{
            101,
            102,
            211,
            202,
            203,
            204,
            205,
            206,
            207,
            208,
            209,
            212
    };

    //过滤items,只保留有限的几个推荐入口
    private List<RecommendItem> filterItems(List<RecommendItem> items) {
        // Non-tool entries skip the id check but still count toward the cap of seven. For example,
        // ten allowed entries keep only the first seven, and later ones are skipped without ending
        // the loop.
        List<RecommendItem> result = new ArrayList<>();
        for (RecommendItem item : items) {
            if (item.type == 1) {
                //只显示以下几个推荐,其他不显示
                if (!Arrays.asList(allowedIds).contains(item.toolId)) {
                    continue;
                }
            }

            if (result.size() < 7) {//最多只显示7个
                result.add(item);
            }
        }
        return result;
    }

    private void addMoreItem(List<RecommendItem> data) {
        // The "more" entry uses a local drawable, so getView shows it with setImageResource and
        // not with the image loader.
        RecommendItem recommendItem = new RecommendItem();
        recommendItem.name = getResources().getString(R.string.diy_template_more);
        recommendItem.tagId = 0;
        recommendItem.iconRes = R.drawable.icon_tag_more;
        data.add(recommendItem);
    }

    private class RecommendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Safe only because the adapter is attached after items has been assigned a non-null
            // list.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public RecommendItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, since the entries carry no stable id of their
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the grid offers one; a new row is inflated without a
            // parent, and the grid attaches it.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.diy_recommend_icon_view, null);
            }

            RecommendItem item = getItemAt(position);

            TextView textView = convertView.findViewById(R.id.tv_title);
            textView.setText(item.name);

            ImageView imageView = convertView.findViewById(R.id.iv_icon);
            // A positive iconRes means a bundled drawable; otherwise the icon is fetched from
            // iconUrl with round-icon options.
            if (item.iconRes > 0) {
                imageView.setImageResource(item.iconRes);
            } else {
                ImageLoader.getInstance().displayImage(item.iconUrl, imageView, ImageOptions.ROUND_ICON_OPTIONS);
            }

            return convertView;
        }
    }
}
