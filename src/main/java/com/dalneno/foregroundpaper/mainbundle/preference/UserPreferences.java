/*
 * Typed getters and setters over one SharedPreferences store held in a static field, which
 * getInstance fills from ConfigPreferences while it also lazily creates the singleton. Each setter
 * writes one key, some with commit, which is synchronous, and others with apply, which is
 * asynchronous. The getters supply fallback values for absent keys. Video upload logs share one
 * string of entries each ending in ';', which add and remove rewrite as a whole through
 * VideoUploadLog's parse and format methods. Every accessor reads prefs, so getInstance must have
 * been called first.
 */
package com.dalneno.foregroundpaper.mainbundle.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu91.account.login.LoginManager;
import felinkad.app.AppContext;
import com.dalneno.corelib.common.ConfigPreferences;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.network.upload.VideoUploadLog;

import java.util.Map;

public class UserPreferences extends ConfigPreferences {
    //------------------------------------- single instance -------------------------------------//
    private static SharedPreferences prefs;

    /**
     * Synchronized, so concurrent first calls build one instance. prefs is filled here and nowhere
     * else, so the static setDalnenoSdkConfig needs getInstance to have run at least once before
     * it.
     */
    public static synchronized UserPreferences getInstance() {
        // Filled on the first call only; later calls reuse the same store.
        if (prefs == null) {
            prefs = ConfigPreferences.getInstance(AppContext.getContext()).getPreferences();
        }
        if (instance == null) {
            // Built with the application context, not a caller's context.
            instance = new UserPreferences(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Protected, so code outside this package and its subclasses goes through getInstance.
     */
    protected UserPreferences(Context context) {
        super(context);
    }

    private static UserPreferences instance;



//------------------------------------------- key --------------------------------------------//

    /**
     * VIP标记
     */
    public static final String IS_VIP = "is_vip";
    public static final String IS_SUPER_VIP = "is_super_vip";

    public static final String VIP_DISCOUNT = "vip_discount";

    /**
     * DIY教程
     */
    public static final String DIY_COURSE_ENABLE = "diy_course_enable";
    public static final String DIY_COURSE_LINK = "diy_course_link";

    //视频上传记录
    public static final String KEY_VIDEO_UPLOAD_LOGGING = "key_video_upload_logging";

    /**
     * 启动页开屏广告显示标志
     */
    public static final String AD_OPEN_ADS_FIRST = "ad_open_ads_first";

    //话题列表key
    public static final String TOPIC_LIST_KEY = "topic_list_key";

    // 话题列表Id
    public static final String TOPIC_LIST_ID = "topic_list_id";

    public static final String PUBLISH_TIPS_SHOW_FIRST = "publish_tips_show_first";
    public static final String PUBLISH_GUIDE_SHOW_FIRST = "publish_guide_show_first";

    // 默认的调度详情视频壁纸id
    public static final String DEFAULT_DISPATCH_DETAIL_VIDEO_WALLPAPER_ID = "default_dispatch_detail_video_wallpaper_id";
    /**
     * DalnenoSDK配置
     */
    public static final String DALNENO_SDK_CONFIG = "dalneno_sdk_config";

    //小说推荐页index
    public static final String KEY_RECOMMEND_NOVEL_PAGE_INDEX = "key_recommend_novel_page_index";

    // 是否检测到栏目推荐调度
    public static final String HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH = "has_detected_channel_recommend_dispatch";
    //消息 - 上次获取赞数量的时间
    public static final String GET_MESSAGE_PRAISE_COUNT_TIME = "get_message_praise_count_time";
    //消息 - 上次获取关注数量的时间
    public static final String GET_MESSAGE_FOLLOWER_COUNT_TIME = "get_message_follower_count_time";
    //消息 - 上次获取@数量的时间
    public static final String GET_MESSAGE_AT_ME_COUNT_TIME = "get_message_at_me_count_time";
    //消息 - 上次获取通知数量的时间
    public static final String GET_MESSAGE_NOTICE_COUNT_TIME = "get_message_notice_count_time";
    //消息 - 上次获取全部消息数量的时间
    public static final String GET_MESSAGE_ALL_COUNT_TIME = "get_message_all_count_time";

    public static final String PIC_HANDLE_TIP_SHOWED = "PIC_HANDLE_TIP_SHOWED";

    /**
     * 开通VIP页默认Tab
     */
    public static final String VIP_CHARGE_DEFAULT_TAB_INDEX = "vip_charge_default_tab_index";

    @Override
    public void setVideoPlayDetail(int release) {
        // Uses a literal key with no constant, and commit's boolean result is discarded.
        prefs.edit().putInt("videoplay_bf_Detail", release).commit();
    }

    @Override
    public int getVideoPlayDetail() {
        return prefs.getInt("videoplay_bf_Detail", 0);
    }


    /**
     * VIP功能
     */
    public boolean isVip() {
        return prefs.getBoolean(IS_VIP, false);
    }

    public void setVip(boolean vip) {
        // apply writes to disk in the background, but the new value is visible to the next read in
        // this process at once.
        prefs.edit().putBoolean(IS_VIP, vip).apply();
    }

    public boolean isSuperVip() {
        return prefs.getBoolean(IS_SUPER_VIP, false);
    }

    public void setSuperVip(boolean vip) {
        prefs.edit().putBoolean(IS_SUPER_VIP, vip).apply();
    }

    /**
     * 是VIP或SuperVIP，且账号状态有效时返回true
     */
    public boolean isVipActive() {
        // Account validity is checked on every call, so stored VIP flags alone never make this
        // true.
        return (isVip() || isSuperVip()) && LoginManager.getInstance().isAccountValid();
    }

    /**
     * VIP折扣
     */

    public double getVipDiscount() {
        // Stored as a float and widened to a double, with 0.5 when unset. setVipDiscount(0.85)
        // stores 0.85f, which reads back as about 0.8500000238.
        return prefs.getFloat(VIP_DISCOUNT, 0.5f);
    }

    public void setVipDiscount(double discount) {
        // The cast narrows the value to float precision before storage.
        prefs.edit().putFloat(VIP_DISCOUNT, (float) discount).commit();
    }


    /**
     * DIY教程
     */
    public boolean isDiyCourseEnabled() {
        return prefs.getBoolean(DIY_COURSE_ENABLE, false);
    }

    public void setDiyCourseEnabled(boolean enable) {
        prefs.edit().putBoolean(DIY_COURSE_ENABLE, enable).apply();
    }

    public String getDiyCourseLink() {
        // Empty string, not null, when no link has been stored.
        return prefs.getString(DIY_COURSE_LINK, "");
    }

    public void setDiyCourseLink(String link) {
        prefs.edit().putString(DIY_COURSE_LINK, link).apply();
    }

    /**
     * 默认的调度详情视频壁纸id
     */
    public String getDefaultDispatchDetailVideoWallpaperId() {
        // Falls back to a fixed built-in id when nothing has been stored.
        return prefs.getString(DEFAULT_DISPATCH_DETAIL_VIDEO_WALLPAPER_ID, "3146332");
    }

    public void setDefaultDispatchDetailVideoWallpaperId(String id) {
        prefs.edit().putString(DEFAULT_DISPATCH_DETAIL_VIDEO_WALLPAPER_ID, id).apply();
    }

    public boolean isSoundEnabled() {
        // Sound is on until a false value is stored.
        return prefs.getBoolean("sound_enabled", true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("sound_enabled", enabled).apply();
        // Posted after apply, so listeners that call isSoundEnabled see the new value. It is
        // posted even when the value did not change.
        EventCenter.getInstance().post("event_sound_switcher_changed", null);
    }

    /**
     * DalnenoSDK配置
     */
    public static void setDalnenoSdkConfig(String config) {
        // Static and only a writer; no getter for this key appears in this class.
        prefs.edit().putString(DALNENO_SDK_CONFIG, config).apply();
    }

    /**
     * A null log is ignored.
     */
    public void addVideoUploadLog(VideoUploadLog uploadLog){
        if(uploadLog != null){
            // Removing first keeps each customId to at most one entry. The value must be read
            // again afterwards, because removal may have rewritten it.
            removeVideoUploadLog(uploadLog.customId);
            String logging = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
            // Example: a stored "A;" plus a new entry B becomes "A;B;", so new entries go last.
            logging += VideoUploadLog.toLogString(uploadLog) + ";";
            prefs.edit().putString(KEY_VIDEO_UPLOAD_LOGGING, logging).commit();
        }
    }

    public void removeVideoUploadLog(String customId){
        String logging = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        // parseLogs may return null, which both this method and getVideoUploadLog treat as "no
        // entries".
        Map<String, VideoUploadLog> loggingMap = VideoUploadLog.parseLogs(logging);
        // Nothing is written when the id is absent.
        if(loggingMap != null && loggingMap.containsKey(customId)){
            loggingMap.remove(customId);
            StringBuffer buffer = new StringBuffer();
            // The rebuilt string follows the iteration order of the map that parseLogs returns, so
            // the original entry order may not survive.
            for(Map.Entry<String, VideoUploadLog> entry : loggingMap.entrySet()){
                buffer.append(VideoUploadLog.toLogString(entry.getValue())).append(";");
            }
            prefs.edit().putString(KEY_VIDEO_UPLOAD_LOGGING, buffer.toString()).commit();
        }
    }

    public VideoUploadLog getVideoUploadLog(String customId){
        String logging = prefs.getString(KEY_VIDEO_UPLOAD_LOGGING, "");
        Map<String, VideoUploadLog> loggingMap = VideoUploadLog.parseLogs(logging);
        if(loggingMap != null){
            // Null when the id has no entry.
            return loggingMap.get(customId);
        }
        return null;
    }

    public void setTopicListKey(String topicListKey) {
        prefs.edit().putString(TOPIC_LIST_KEY, topicListKey).commit();
    }

    public String getTopicListKey() {
        // Defaults to null, whereas the topic list id defaults to "".
        return prefs.getString(TOPIC_LIST_KEY, null);
    }

    public void setTopicListId(String topicListId) {
        prefs.edit().putString(TOPIC_LIST_ID, topicListId).commit();
    }

    public String getTopicListId() {
        return prefs.getString(TOPIC_LIST_ID, "");
    }

    public void setPublishGuideShowFirst(boolean publishGuideShowFirst) {
        prefs.edit().putBoolean(PUBLISH_GUIDE_SHOW_FIRST, publishGuideShowFirst).commit();
    }

    /**
     * 是否检测到栏目推荐调度
     */
    public boolean isChannelRecommendDispatchDetected(){
        return prefs.getBoolean(HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH, false);
    }

    public void setChannelRecommendDispatchDetected(boolean detected){
        prefs.edit().putBoolean(HAS_DETECTED_CHANNEL_RECOMMEND_DISPATCH, detected).commit();
    }

    /**
     * 标记当前是否显示开屏广告
     */
    public boolean isAdOpenAdsFirst(){
        // True until something stores false.
        return prefs.getBoolean(AD_OPEN_ADS_FIRST, true);
    }

    public void setAdOpenAdsFirst(boolean openAdsFirst){
        prefs.edit().putBoolean(AD_OPEN_ADS_FIRST, openAdsFirst).commit();
    }

	/** 是否已设置某项flag */
	public boolean hasFlag(long flag) { return prefs.getBoolean(String.valueOf(flag), false); }

	/** 设置某项flag */
	public void setFlag(long flag) { prefs.edit().putBoolean(String.valueOf(flag), true).apply(); }

    /**
     * 开通VIP页默认Tab
     */
    public int getVipChargeDefaultTabIndex() {
        // Tab index 0 when nothing has been stored.
        return prefs.getInt(VIP_CHARGE_DEFAULT_TAB_INDEX, 0);
    }

    public void setVipChargeDefaultTabIndex(int index) {
        prefs.edit().putInt(VIP_CHARGE_DEFAULT_TAB_INDEX, index).apply();
    }

    public void setRecommendNovelPageIndex(int index){
        prefs.edit().putInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, index).commit();
    }

    public int getRecommendNovelPageIndex(){
        return prefs.getInt(KEY_RECOMMEND_NOVEL_PAGE_INDEX, 0);
    }

    /**
     * 上次获取赞数量的时间，默认为0
     */
    public long getMessagePraiseCountTime() {
        return prefs.getLong(GET_MESSAGE_PRAISE_COUNT_TIME, 0L);
    }

    public void setMessagePraiseCountTime(long time) {
        prefs.edit().putLong(GET_MESSAGE_PRAISE_COUNT_TIME, time).apply();
    }

    /**
     * Like the praise time, this and the at-me and notice times default to 0 when unset.
     */
    public long getMessageFollowerCountTime() {
        return prefs.getLong(GET_MESSAGE_FOLLOWER_COUNT_TIME, 0L);
    }

    public void setMessageFollowerCountTime(long time) {
        prefs.edit().putLong(GET_MESSAGE_FOLLOWER_COUNT_TIME, time).apply();
    }

    public long getMessageAtMeCountTime() {
        return prefs.getLong(GET_MESSAGE_AT_ME_COUNT_TIME, 0L);
    }

    public void setMessageAtMeCountTime(long time) {
        prefs.edit().putLong(GET_MESSAGE_AT_ME_COUNT_TIME, time).apply();
    }

    public long getMessageNoticeCountTime() {
        return prefs.getLong(GET_MESSAGE_NOTICE_COUNT_TIME, 0L);
    }

    public void setMessageNoticeCountTime(long time) {
        prefs.edit().putLong(GET_MESSAGE_NOTICE_COUNT_TIME, time).apply();
    }

    public boolean isPicHandleTipShowed() {
        return prefs.getBoolean(PIC_HANDLE_TIP_SHOWED, false);
    }

    public void setPicHandleTipShowed(boolean value) {
        prefs.edit().putBoolean(PIC_HANDLE_TIP_SHOWED, value).apply();
    }

    /**
     * The signed-in user's card flags, as the profile last loaded them.
     */
    public static final String USER_SUPER_USER = "user_super_user";
    public static final String USER_OFFICIAL = "user_official";
    public static final String USER_AD_SWITCH = "user_ad_switch";
    public static final String USER_PROTECT_SWITCH = "user_protect_switch";

    public void setSuperUser(boolean superUser) {
        prefs.edit().putBoolean(USER_SUPER_USER, superUser).apply();
    }

    public void setOfficial(boolean official) {
        prefs.edit().putBoolean(USER_OFFICIAL, official).apply();
    }

    public void setAdSwitch(int adSwitch) {
        // Stored as the raw int, unlike the protect switch, which is collapsed to a boolean.
        prefs.edit().putInt(USER_AD_SWITCH, adSwitch).apply();
    }

    public void setProtectSwitch(int protectSwitch) {
        // Any non-zero value is stored as true: 2 becomes true and 0 becomes false.
        setProtectSwitch(protectSwitch != 0);
    }

    public void setProtectSwitch(boolean protectSwitch) {
        prefs.edit().putBoolean(USER_PROTECT_SWITCH, protectSwitch).apply();
    }

    public static final String TOPIC_LIST_VISIBLE = "topic_list_visible";

    public void setTopicListVisible(boolean visible) {
        // Written with apply like the other profile flags above.
        prefs.edit().putBoolean(TOPIC_LIST_VISIBLE, visible).apply();
    }
}
