package com.dalneno.corelib.bean;

/** Marker of the wallpaper beans that lists and detail screens pass around. */
public interface WallpaperItem {
}
