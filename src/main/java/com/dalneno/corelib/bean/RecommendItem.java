/*
 * Field holder with no logic; other classes set and read its ints and strings directly.
 */
package com.dalneno.corelib.bean;

/** An entry of the DIY tab's recommendations. */
public class RecommendItem {
    public int type;
    public int toolId;
    public int tagId;
    public String name;
    public String iconUrl;
    public int iconRes;
}
