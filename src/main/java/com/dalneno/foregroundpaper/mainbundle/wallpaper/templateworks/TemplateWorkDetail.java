package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import com.dalneno.corelib.bean.ResourceBean;

import java.util.List;

/**
 * A template's works collection: its header (title, cover, how many users made a work with it,
 * plays) and the first page of the works.
 */
public class TemplateWorkDetail {
    public String id;
    public String templateId;
    public String title;
    public String coverUrl;
    public long userCount;
    public long playCount;
    public List<ResourceBean> works;
}
