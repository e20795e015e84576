package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video wallpaper's detail: what the detail screen shows, its price and where to download it.
 * Prices are in fen. downloadUrl is empty for a paid video until it is bought.
 */
public class VideoInfo implements Serializable {
    /** Numeric string. */
    public String id;
    public String title;
    public String author;
    /** File extension of the download, e.g. "mp4". */
    public String format;
    public String coverUrl;
    public String thumbUrl;
    /** The video that plays in the detail. */
    public String videoUrl;
    public String downloadUrl;
    public boolean isFree;
    public boolean vipFree;
    public double price;
    public double salePrice;
    /** DIY template of the same style: -999 = tile maker; 0 = none. */
    public long diyTemplateId;
    /** 80028 static, 80029 dynamic, 80031 cool album. */
    public int diyTemplateType;
    public List<CommodityEnterBean> commodities = new ArrayList<>();
    /** 1 = the first video of a music's list. */
    public int firstLauncher;
    /** Set once the detail came from the server. */
    public transient boolean detailLoaded;
}
