/*
 * Plain data holder for a template's works collection: its ids, title, cover address, two counters
 * and the list of works.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import com.dalneno.corelib.bean.ResourceBean;

import java.util.List;

/** A template's works collection. */
public class TemplateWorkDetail {
    public String id;
    public String templateId;
    public String title;
    public String coverUrl;
    public long userCount;
    public long playCount;
    public List<ResourceBean> works;
}
