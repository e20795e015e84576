package com.dalneno.corelib.bean;

import android.net.Uri;

import com.google.gson.Gson;

/** A saved charging-animation configuration. */
public class ChargingAnimBean {
    public String wallpaperPath;
    public boolean isStaticWallpaper;
    public String effectPath;
    public String progressBarPath;
    public String userAction;

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Uri.Builder URL-encodes the JSON into the data query parameter.
     */
    public String toUriString() {
        return new Uri.Builder().scheme("chargeanim").authority("config")
                .appendQueryParameter("data", toJson()).build().toString();
    }
}
