/*
 * Serializable field holder of a name and a thumbnail URL.
 */
package com.dalneno.corelib.bean;

import java.io.Serializable;

/** One shelf of a user's wallpaper window. */
public class WallpaperWindowConfigBean implements Serializable {
    public String name;
    public String thumbUrl;
}
