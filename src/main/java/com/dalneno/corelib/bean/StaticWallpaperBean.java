package com.dalneno.corelib.bean;

/**
 * A picture wallpaper: a static one (for the home screen) or a QQ/WeChat chat background.
 */
public class StaticWallpaperBean {
    public String id;
    /** WallpaperTypes.TYPE_STATIC or TYPE_QQ_WECHAT. */
    public int type;
    public String title;
    public String imageUrl;
}
