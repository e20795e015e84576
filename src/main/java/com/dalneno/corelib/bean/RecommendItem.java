package com.dalneno.corelib.bean;

/**
 * An entry of the DIY tab's recommendations: a tool (type 1, chosen by toolId) or a template tag
 * (tagId). iconRes above 0 is a bundled icon in place of iconUrl.
 */
public class RecommendItem {
    public int type;
    public int toolId;
    public int tagId;
    public String name;
    public String iconUrl;
    public int iconRes;
}
