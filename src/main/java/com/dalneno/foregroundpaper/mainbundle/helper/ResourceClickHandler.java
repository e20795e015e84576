/*
 * Routes taps on items of a resource list by item kind and records analytics, with the tab index
 * choosing event ids and source labels. onItemClick is the entry point. It drops taps when offline
 * and on empty or announcement items, and sends ad items to handleAdItemClick. Collection items
 * open a topic list or a template collection; any other item gets a video click report and goes to
 * ResourceReporter. filterVisibleItems removes the same non-video kinds from a list.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.bean.AdDisplayHelper;
import com.dalneno.corelib.bean.AdResourceBean;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;

/**
 * 统一封装视频资源item点击事件.
 */
public class ResourceClickHandler {

    /**
     * 根据tab来获取上报广告的类型
     */
    public static int getStatType(int tabIndex) {
        // Returns 23080002 for TAB_CLASSIFY, provided TAB_LIVE has a different value, and 22080003
        // for every other tab.
        return tabIndex != StatConstants.TAB_LIVE && tabIndex == StatConstants.TAB_CLASSIFY
                ? 23080002 : 22080003;
    }

    /**
     * 根据tab来获取上报点击事件的Source
     */
    public static String getStatSource(int tabIndex) {
        String source;
        // The live tab and any unknown tab both map to "fx"; only the classify tab yields "tj".
        if (tabIndex == StatConstants.TAB_CLASSIFY) {
            source = "tj";
        } else if (tabIndex == StatConstants.TAB_LIVE) {
            source = "fx";
        } else {
            // 缺省情况
            source = "fx";
        }
        return source;
    }

    /**
     * 上报广告点击事件
     */
    public static void reportAdClick(int tabIndex, AdvertSDKManager.AdvertInfo advertInfo) {
        int reportId1 = 0;
        int reportId2 = 0;
        // Only the live and classify tabs set ids, so a tap on any other tab sends no event.
        if (tabIndex == StatConstants.TAB_LIVE) {
            reportId1 = 98030005;
            reportId2 = 98030006;
        } else if (tabIndex == StatConstants.TAB_CLASSIFY) {
            reportId1 = 98030007;
            reportId2 = 98030008;
        }
        if (reportId1 != 0 && reportId2 != 0) {
            EventReporter.onEvent(AppContext.getContext(), reportId1);
        }
    }

    public static void handleAdItemClick(int tabIndex, int position,
                                         AdExtendRecyclerAdapter adapter,
                                         ResourceBean resourceBean) {
        try {
            // An item whose isAd() is true but which is not an AdResourceBean passes through here
            // without any effect.
            if (resourceBean instanceof AdResourceBean) {
                AdvertSDKManager.AdvertInfo advertInfo = null;
                // advertInfo is read only when an adapter is given. With a null adapter there is
                // no report, no click forwarding and no ad action.
                if (adapter != null) {
                    adapter.onAdItemClick(position, getStatType(tabIndex));
                    advertInfo = ((AdResourceBean) resourceBean).advertInfo;
                }
                if (advertInfo != null) {
                    reportAdClick(tabIndex, advertInfo);
                    // AdManager gets the application context for both of its context arguments.
                    AdManager.getInstance().onAdClick(AppContext.getContext(),
                            AppContext.getContext(), advertInfo);
                }

                if (advertInfo != null) {
                    AdDisplayHelper adDisplayHelper = new AdDisplayHelper(advertInfo.actionType);
                    adDisplayHelper.setAdvertInfo(advertInfo);
                    // The ad action, chosen by advertInfo.actionType, runs only when
                    // AdDisplayHelper reports it as available.
                    if (adDisplayHelper.isAvailable()) {
                        adDisplayHelper.perform();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤不可见ItemList
     */
    public static List<ResourceBean> filterVisibleItems(List<ResourceBean> source) {
        List<ResourceBean> visibleItems = new ArrayList<>();

        for (int index = 0; index < source.size(); index++) {
            ResourceBean item = source.get(index);
            // Order is kept while nulls, topic entries, template entries and ads are dropped, so
            // [video, ad, null, video] gives the two videos.
            if (item == null || item.topicFlag == 1 || item.templateFlag == 1 || item.isAd()) {
                continue;
            }
            visibleItems.add(item);
        }
        return visibleItems;
    }

    public void onItemClick(Context context, AdExtendRecyclerAdapter<ResourceBean> adapter,
                            int position, int tabIndex, int adapterPosition) {
        // An offline tap only shows a toast; the item is not even looked up.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(R.string.personal_center_no_network);
            return;
        }

        // The item is fetched by adapterPosition, while position is only passed on to
        // ResourceReporter.
        ResourceBean item = adapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }

        // Items that carry an announcement ignore taps.
        if (item.announcement != null) {
            return;
        }

        // 处理广告条目点击
        if (item.isAd()) {
            handleAdItemClick(tabIndex, adapterPosition, adapter, item);
            return;
        }

        // 话题类型的跳转
        if (item.topicFlag == 1 || item.collectionType == 1) {
            EventReporter.onEvent(context, getClickEventId(tabIndex), getTopicTitleRes(tabIndex));
            Intent intent = new Intent();
            intent.setClass(AppContext.getContext(), TopicListActivity.class);
            intent.putExtra("extra_tag_name", item.name);
            intent.putExtra("extra_tag_id", item.id);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils.startActivity(AppContext.getContext(), intent);
        } else if (item.templateFlag == 1 || item.collectionType == 2) {
            EventReporter.onEvent(context, getClickEventId(tabIndex), getTemplateTitleRes(tabIndex));
            TemplateWorksCollectionActivity.start(AppContext.getContext(), item.id);
        } else {
            // 上报视频点击数据
            EventReporter.onEvent(context, 11001008, getStatSource(tabIndex));
            EventReporter.onEvent(context, getClickEventId(tabIndex),getVideoTitleRes(tabIndex));
            ResourceReporter.report(item.videoUrl, item.name, item.previewUrl, item.thumbUrl,
                    item.id, getStatType(tabIndex), item, position, null, tabIndex);
        }
    }

    /**
     * The classify tab and unknown tabs keep 82300003; the live, template and recommend tabs each
     * get their own id.
     */
    private int getClickEventId(int tabIndex) {
        int clickEventId = 82300003;
        if (tabIndex != StatConstants.TAB_CLASSIFY) {
            if (tabIndex == StatConstants.TAB_LIVE) {
                clickEventId = 82300004;
            } else if (tabIndex == StatConstants.TAB_TEMPLATE) {
                clickEventId = 82400003;
            } else if (tabIndex == StatConstants.TAB_RECOMMEND) {
                clickEventId = 80000004;
            }
        }
        return clickEventId;
    }

    /**
     * The recommend tab uses its own label resources for topic, template and video taps; every
     * other tab uses the video tab ones.
     */
    private int getTopicTitleRes(int tabIndex) {
        return tabIndex == StatConstants.TAB_RECOMMEND
                ? R.string.recommend_tab_click_hot_diy_topic
                : R.string.video_tab_click_topic;
    }

    private int getTemplateTitleRes(int tabIndex) {
        return tabIndex == StatConstants.TAB_RECOMMEND ? R.string.recommend_tab_click_hot_diy_template
                : R.string.video_tab_click_template_works_collection;
    }

    private int getVideoTitleRes(int tabIndex) {
        return tabIndex == StatConstants.TAB_RECOMMEND ? R.string.recommend_tab_click_hot_diy_video
                : R.string.video_tab_click_video;
    }

}
