/*
 * Serializable because VideoInfo, itself serializable, keeps a list of these.
 */
package com.dalneno.corelib.bean;

/** A commodity entry offered with a wallpaper. */
public class CommodityEnterBean implements java.io.Serializable {
    public int type;
    public String jumpUrl;
    public String title;
}
