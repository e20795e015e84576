package com.dalneno.corelib.bean;

import android.net.Uri;

import com.google.gson.Gson;

/**
 * A saved charging-animation configuration: the wallpaper (a video or a picture), the effect and
 * progress-bar folders ("" effect = none) and the user's layer offsets (ChargeConfigParser's
 * UserAction JSON, or null).
 */
public class ChargingAnimBean {
    public String wallpaperPath;
    public boolean isStaticWallpaper;
    public String effectPath;
    public String progressBarPath;
    public String userAction;

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** The configuration as a link to share: chargeanim://config?data=<its JSON>. */
    public String toUriString() {
        return new Uri.Builder().scheme("chargeanim").authority("config")
                .appendQueryParameter("data", toJson()).build().toString();
    }
}
