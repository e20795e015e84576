/*
 * Field holder of three strings, set and read directly, with no logic.
 */
package com.dalneno.corelib.bean;

/** A picture wallpaper. */
public class StaticWallpaperBean {
    public String id;
    public String title;
    public String imageUrl;
}
