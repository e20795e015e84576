/*
 * Holds one overlay setting and round-trips it through JSON with a shared Gson. Gson reads and
 * writes the private fields by name, so renaming a field changes the stored format.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

import com.google.gson.Gson;

/** One foreground overlay configuration. */
public class PaperConfig {
    public static final int TYPE_IMAGE = 1, TYPE_TEMPLATE = 2;

    /**
     * Gson instances can be shared across threads, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    private long id;
    private int alphaPercent;
    private int loopInterval;
    private String srcPath;
    private boolean localSrc;
    private int cvResType;
    private long cvResId;

    /**
     * Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
     * text.
     */
    public static PaperConfig fromJson(String json) {
        return GSON.fromJson(json, PaperConfig.class);
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAlphaPercent() {
        return alphaPercent;
    }

    public void setAlphaPercent(int alphaPercent) {
        this.alphaPercent = alphaPercent;
    }

    public int getLoopInterval() {
        return loopInterval;
    }

    public void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /**
     * The path and its local flag are set together, so they always describe the same source.
     */
    public void setSrcPath(String srcPath, boolean local) {
        this.srcPath = srcPath;
        this.localSrc = local;
    }

    public void setCvResType(int cvResType) {
        this.cvResType = cvResType;
    }

    public void setCvResId(long cvResId) {
        this.cvResId = cvResId;
    }
}
