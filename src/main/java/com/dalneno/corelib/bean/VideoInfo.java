/*
 * Serializable, so it can be passed whole. commodities starts as an empty list. detailLoaded is
 * transient, so a deserialized copy always reads false.
 */
package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A video wallpaper's detail. */
public class VideoInfo implements Serializable {
    public String id;
    public String title;
    public String author;
    public String format;
    public String coverUrl;
    public String thumbUrl;
    public String videoUrl;
    public String downloadUrl;
    public boolean isFree;
    public boolean vipFree;
    public double price;
    public double salePrice;
    public long diyTemplateId;
    public int diyTemplateType;
    public List<CommodityEnterBean> commodities = new ArrayList<>();
    public int firstLauncher;
    public String musicId;
    public String musicName;
    public transient boolean detailLoaded;
}
