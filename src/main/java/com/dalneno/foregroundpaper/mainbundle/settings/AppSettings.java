/*
 * Keeps app-wide flags, counters, timestamps and strings behind static accessors over the
 * PreferenceStore singleton, so callers never handle key strings. Most settings come as a get/set
 * pair sharing one literal key, and the getter's second argument is what it returns before
 * anything has been written. Reader and writer must use the identical key, since values are found
 * by exact string. One getter answers without reading storage, one pair derives its key from an
 * argument, and one method reads and writes in a single call.
 */
package com.dalneno.foregroundpaper.mainbundle.settings;

import com.dalneno.corelib.common.PreferenceStore;

/**
 * Has only static methods, and each call goes to PreferenceStore.getInstance() anew, so this class
 * caches no values of its own.
 */
public class AppSettings {

    /**
     * 是否将闪图设置到首选面板
     */
    public static boolean isSetLauncherWallpaper() {
        // Returns false until a value is stored under this key, which the setter below writes.
        return PreferenceStore.getInstance().getBoolean("SET_LAUNCHER_WALLPAPER", false);
    }

    public static void setSetLauncherWallpaper(boolean isSetLauncherWallpaper) {
        PreferenceStore.getInstance().putBoolean("SET_LAUNCHER_WALLPAPER", isSetLauncherWallpaper);
    }

    /**
     * 微信切闪图时是否需要触发的标识
     */
    public static boolean isOnlyShowInWechatQq() {
        // Defaults to false; within this class, only setOnlyShowInWechatQq changes it.
        return PreferenceStore.getInstance().getBoolean("ONLY_SHOW_IN_WECHAT_QQ_KEY", false);
    }

    public static void setOnlyShowInWechatQq(boolean show) {
        PreferenceStore.getInstance().putBoolean("ONLY_SHOW_IN_WECHAT_QQ_KEY", show);
    }

    /**
     * APP是否开启了叠加效果
     */
    public static boolean isSuperpositionEffect() {
        // Unlike most flags here, this one defaults to true when nothing is stored.
        return PreferenceStore.getInstance().getBoolean("SuperpositionEffectKEY", true);
    }

    public static void setSuperpositionEffect(boolean isSuperpositionEffect) {
        PreferenceStore.getInstance().putBoolean("SuperpositionEffectKEY", isSuperpositionEffect);
    }

    /**
     * 是否初次安装
     */
    public static boolean isFirstMeet() {
        // Reads false on a store without this key, so it stays false until setFirstMeet(true) is
        // written.
        return PreferenceStore.getInstance().getBoolean("FirstMeetKey", false);
    }

    public static void setFirstMeet(boolean isFirstMeet) {
        PreferenceStore.getInstance().putBoolean("FirstMeetKey", isFirstMeet);
    }

    /**
     * 默认闪图的版本号
     */
    public static int getDefaultImageVersion() {
        // Returns 0 when no version has been stored; the setter stores whatever number the caller
        // passes.
        return PreferenceStore.getInstance().getInt("DefaultImageVersionKey", 0);
    }

    public static void setDefaultImageVersion(int version) {
        PreferenceStore.getInstance().putInt("DefaultImageVersionKey", version);
    }

    /**
     * 是否需要显示横竖屏切换的提示
     */
    public static boolean isShowHorizontalToast() {
        // Defaults to true, so the hint stays on until setShowHorizontalToast(false) is stored.
        return PreferenceStore.getInstance().getBoolean("ShowHorizontalToastKey", true);
    }

    public static void setShowHorizontalToast(boolean isShowHorizontalToast) {
        PreferenceStore.getInstance().putBoolean("ShowHorizontalToastKey", isShowHorizontalToast);
    }

    /**
     * 前台服务始终视为支持
     */
    public static boolean isForegroundServiceSupported() {
        // Answers true without touching the store.
        return true;
    }

    public static void setEnableForegroundService(boolean isEnable) {
        PreferenceStore.getInstance().putBoolean("EnableForegroundService", isEnable);
    }

    /**
     * 白壁纸是否已被开启
     */
    public static boolean isEnableWhiteWallpaper() {
        // Off until setEnableWhiteWallpaper(true) is written.
        return PreferenceStore.getInstance().getBoolean("EnableWhiteWallpaper", false);
    }

    public static void setEnableWhiteWallpaper(boolean isEnable) {
        PreferenceStore.getInstance().putBoolean("EnableWhiteWallpaper", isEnable);
    }

    /**
     * 标记滤镜模板是否为新模板，每次安装应用都显示 NEW
     */
    public static boolean isEffectTemplateNew() {
        // Defaults to true, so the NEW state holds on any store where this key has never been
        // written, until setEffectTemplateNew(false).
        return PreferenceStore.getInstance().getBoolean("EFFECT_TEMPLATE_NEW_FLAG", true);
    }

    public static void setEffectTemplateNew(boolean isNew) {
        PreferenceStore.getInstance().putBoolean("EFFECT_TEMPLATE_NEW_FLAG", isNew);
    }

    /**
     * VIVO手机悬浮窗权限的询问次数
     */
    public static int getVivoAlertWindowPermissionCount() {
        // Count defaults to 0. Any increment is done by the caller, which reads through this
        // getter and writes the new total through the setter.
        return PreferenceStore.getInstance().getInt("VivoAlertWindowPermissionCount", 0);
    }

    public static void setVivoAlertWindowPermissionCount(int count) {
        PreferenceStore.getInstance().putInt("VivoAlertWindowPermissionCount", count);
    }

    /**
     * 数字时钟播放时钟报时语音的开关状态
     */
    public static boolean isClockCountDownEffect() {
        // Off by default, until setClockCountDownEffect(true) is stored.
        return PreferenceStore.getInstance().getBoolean("ClockCountDownEffectSwitch", false);
    }

    public static void setClockCountDownEffect(boolean isOpen) {
        PreferenceStore.getInstance().putBoolean("ClockCountDownEffectSwitch", isOpen);
    }

    /**
     * 视频壁纸的音量状态
     */
    public static boolean isVideoPaperVolume() {
        // Defaults to false until setVideoPaperVolume(true) is stored.
        return PreferenceStore.getInstance().getBoolean("videoPaperVolumeKey", false);
    }

    public static void setVideoPaperVolume(boolean isOpen) {
        PreferenceStore.getInstance().putBoolean("videoPaperVolumeKey", isOpen);
    }

    /**
     * 是否显示人声模式的选择框
     */
    public static boolean isShowVoiceModeSelect() {
        // Defaults to true until the setter stores false.
        return PreferenceStore.getInstance().getBoolean("showVoiceModeSelectKey", true);
    }

    public static void setShowVoiceModeSelect(boolean showVoiceModeSelect) {
        PreferenceStore.getInstance().putBoolean("showVoiceModeSelectKey", showVoiceModeSelect);
    }

    public static boolean isNewPayPush(int resourceId) {
        // The key embeds the id, so each resource has its own flag; for example, resourceId 42
        // reads "newPayPush42", which is false until set.
        return PreferenceStore.getInstance().getBoolean("newPayPush" + resourceId, false);
    }

    public static void setNewPayPush(int resourceId, boolean isNew) {
        PreferenceStore.getInstance().putBoolean("newPayPush" + resourceId, isNew);
    }

    public static long getDailyTaskExecuteTime() {
        // Returns 0L when no execution time has been stored; the value keeps whatever unit the
        // setter was given.
        return PreferenceStore.getInstance().getLong("dailyTaskExecuteTime", 0L);
    }

    public static void setDailyTaskExecuteTime(long executeTime) {
        PreferenceStore.getInstance().putLong("dailyTaskExecuteTime", executeTime);
    }

    // 记录每天的服务器时间
    public static void setServerCurrentTime(String currentTime) {
        PreferenceStore.getInstance().putString("serverCurrentTime", currentTime);
    }

    // 记录是否弹出七日签到dialog
    public static void setSevenSignInSwitchOpen(boolean isOpen) {
        PreferenceStore.getInstance().putBoolean("sevenSignInSwitchOpen", isOpen);
    }

    // 记录七日签到动画是否开启
    public static void setSevenSignInAnim(boolean animIsOpen) {
        PreferenceStore.getInstance().putBoolean("sevenSignInAnim", animIsOpen);
    }

    /**
     * 是否展示权限说明页面
     */
    public static boolean isShowPermissionDesc() {
        // False until markPermissionDescShown writes true; no method here writes false back.
        return PreferenceStore.getInstance().getBoolean("showPermissionDesc", false);
    }

    public static void markPermissionDescShown() {
        PreferenceStore.getInstance().putBoolean("showPermissionDesc", true);
    }

    public static boolean isRequestPermissionFirst() {
        // True until clearRequestPermissionFirst stores false; this class offers no way to set it
        // back to true.
        return PreferenceStore.getInstance().getBoolean("requestPermissionFirst", true);
    }

    public static void clearRequestPermissionFirst() {
        PreferenceStore.getInstance().putBoolean("requestPermissionFirst", false);
    }

    public static boolean isReportClockShow() {
        // Defaults to true until the setter stores false.
        return PreferenceStore.getInstance().getBoolean("reportClockShow", true);
    }

    public static void setReportClockShow(boolean reportClockShow) {
        PreferenceStore.getInstance().putBoolean("reportClockShow", reportClockShow);
    }

    public static int getLastVersion() {
        // Defaults to Integer.MAX_VALUE rather than 0, so before setLastVersion runs, the returned
        // value is greater than or equal to any int version it is compared with.
        return PreferenceStore.getInstance().getInt("lastVersion", Integer.MAX_VALUE);
    }

    public static void setLastVersion(int lastVersion) {
        PreferenceStore.getInstance().putInt("lastVersion", lastVersion);
    }

    public static boolean isReopenFloatPermission() {
        return PreferenceStore.getInstance().getBoolean("reopenFloatPermission", false);
    }

    public static void setReopenFloatPermission(boolean reopenFloatPermission) {
        PreferenceStore.getInstance().putBoolean("reopenFloatPermission", reopenFloatPermission);
    }

    public static long getSettingBackgroundTimestamp() {
        // Returns 0L when unset; the stored long is passed through without conversion.
        return PreferenceStore.getInstance().getLong("settingBackgroundTimestamp", 0L);
    }

    public static void setSettingBackgroundTimestamp(long settingBackgroundTimestamp) {
        PreferenceStore.getInstance().putLong("settingBackgroundTimestamp", settingBackgroundTimestamp);
    }

    public static long getFloatUpdatePkgTimePoint() {
        // Returns 0L when unset, like the other timestamp getters here.
        return PreferenceStore.getInstance().getLong("FloatUpdatePKGTimePoint", 0L);
    }

    public static void setFloatUpdatePkgTimePoint(long floatUpdatePkgTimePoint) {
        PreferenceStore.getInstance().putLong("FloatUpdatePKGTimePoint", floatUpdatePkgTimePoint);
    }

    public static String getCouponPosterUrl() {
        // Returns the empty string when no URL has been stored.
        return PreferenceStore.getInstance().getString("couponPosterUrl", "");
    }

    public static void setCouponPosterUrl(String url) {
        PreferenceStore.getInstance().putString("couponPosterUrl", url);
    }

    public static int getSelectedCouponForPay(){
        // Returns 0 when no coupon id has been stored.
        return PreferenceStore.getInstance().getInt("selectedCouponForPay", 0);
    }

    public static void setSelectedCouponForPay(int couponId){
        PreferenceStore.getInstance().putInt("selectedCouponForPay", couponId);
    }

    public static boolean isShowCouponChangeBadge(){
        // False until setShowCouponChangeBadge(true) is stored.
        return PreferenceStore.getInstance().getBoolean("showCouponChangeBadge", false);
    }

    public static void setShowCouponChangeBadge(boolean show){
        PreferenceStore.getInstance().putBoolean("showCouponChangeBadge", show);
    }

    public static String getRecommendAppDownloadUrl(){
        return PreferenceStore.getInstance().getString("recommendAppDownloadUrl", "");
    }

    public static void setRecommendAppDownloadUrl(String url){
        PreferenceStore.getInstance().putString("recommendAppDownloadUrl", url);
    }

    public static int getSelectedSceneType(){
        // Returns -1 until a scene type has been stored.
        return PreferenceStore.getInstance().getInt("selectedSceneType", -1);
    }

    public static void setSelectedSceneType(int sceneType){
        PreferenceStore.getInstance().putInt("selectedSceneType", sceneType);
    }

    public static String nextPaperConfigId() {
        // Reads, increments and writes back. On a store without this key, the first call stores 1
        // and returns "1", and the next returns "2". Once the stored value reaches
        // Integer.MAX_VALUE, the increment wraps to Integer.MIN_VALUE.
        int id = PreferenceStore.getInstance().getInt("paperConfigId", 0);
        id++;
        PreferenceStore.getInstance().putInt("paperConfigId", id);
        return String.valueOf(id);
    }

    public static String getCurrentAlbumResConfig() {
        // Returns the empty string until a config string is stored.
        return PreferenceStore.getInstance().getString("currentAlbumResConfig", "");
    }

    public static void setCurrentAlbumResConfig(String config) {
        PreferenceStore.getInstance().putString("currentAlbumResConfig", config);
    }

    public static String getDialerPackageName() {
        // Returns the empty string until a package name is saved; the SMS getter below behaves the
        // same way.
        return PreferenceStore.getInstance().getString("dialerPackageName", "");
    }

    public static void setDialerPackageName(String packageName) {
        PreferenceStore.getInstance().putString("dialerPackageName", packageName);
    }

    public static String getSmsPackageName() {
        return PreferenceStore.getInstance().getString("smsPackageName", "");
    }

    public static void setSmsPackageName(String packageName) {
        PreferenceStore.getInstance().putString("smsPackageName", packageName);
    }

    /**
     * 选择音乐时"更多"是否进入原创音乐排行榜
     */
    public static boolean isAudioRankEnabled() {
        // Defaults to true when nothing is stored under this key.
        return PreferenceStore.getInstance().getBoolean("audioRankEnabled", true);
    }

    /**
     * 发现页视频列表的页码
     */
    public static void setPageIndex(int pageIndex) {
        PreferenceStore.getInstance().putInt("foundPageIndex", pageIndex);
    }

    /**
     * 是否旧版模式（昵称工具按旧版请求特效）
     */
    public static boolean isLegacyMode() {
        // False unless true has been stored under this key.
        return PreferenceStore.getInstance().getBoolean("legacyMode", false);
    }

    /**
     * 非WiFi播放视频时是否提示流量
     */
    public static boolean isMobileDataTipEnabled() {
        // Defaults to true, so the prompt stays enabled on a store without this key.
        return PreferenceStore.getInstance().getBoolean("mobileDataTipEnabled", true);
    }

    /**
     * 详情页首次赠送提示是否已展示
     */
    public static boolean isFirstGuideTipDone() {
        // False until setFirstGuideTipDone(true) records that the tip was shown.
        return PreferenceStore.getInstance().getBoolean("firstGuideTipDone", false);
    }

    public static void setFirstGuideTipDone(boolean done) {
        PreferenceStore.getInstance().putBoolean("firstGuideTipDone", done);
    }

    /**
     * 详情页首次手势引导是否已展示
     */
    public static boolean isFirstTouchGuideDone() {
        // False until setFirstTouchGuideDone(true) records that the guide was shown.
        return PreferenceStore.getInstance().getBoolean("firstTouchGuideDone", false);
    }

    public static void setFirstTouchGuideDone(boolean done) {
        PreferenceStore.getInstance().putBoolean("firstTouchGuideDone", done);
    }

    /**
     * 下载完成后是否自动保存到相册
     */
    public static boolean isAutoSaveToLocal() {
        // Defaults to true when nothing is stored.
        return PreferenceStore.getInstance().getBoolean("autoSaveToLocal", true);
    }

    /**
     * 当前充电动画配置（ChargingAnimBean 的 JSON）
     */
    public static void setChargingAnimConfig(String config) {
        PreferenceStore.getInstance().putString("chargingAnimConfig", config);
    }

    /**
     * 充电动画编辑页的引导是否已展示
     */
    public static boolean isChargingAnimGuideShown() {
        // False until setChargingAnimGuideShown(true) is stored.
        return PreferenceStore.getInstance().getBoolean("chargingAnimGuideShown", false);
    }

    public static void setChargingAnimGuideShown(boolean shown) {
        PreferenceStore.getInstance().putBoolean("chargingAnimGuideShown", shown);
    }

    /**
     * 充电动画的声音开关
     */
    public static boolean isChargeVoiceOpen() {
        // Defaults to true, so sound is on until the setter stores false.
        return PreferenceStore.getInstance().getBoolean("chargeVoiceOpen", true);
    }

    public static void setChargeVoiceOpen(boolean open) {
        PreferenceStore.getInstance().putBoolean("chargeVoiceOpen", open);
    }

    /**
     * 朋友圈封面预览页是否还需显示引导
     */
    public static boolean shouldShowCircleGuide() {
        // Defaults to true, so the guide shows until setShowCircleGuide(false) is stored.
        return PreferenceStore.getInstance().getBoolean("showCircleGuide", true);
    }

    public static void setShowCircleGuide(boolean show) {
        PreferenceStore.getInstance().putBoolean("showCircleGuide", show);
    }

}
