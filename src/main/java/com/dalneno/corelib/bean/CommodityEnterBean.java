package com.dalneno.corelib.bean;

/**
 * A commodity entry offered with a wallpaper.
 */
public class CommodityEnterBean {
    public int type;
    public String jumpUrl;
    public String title;
}
