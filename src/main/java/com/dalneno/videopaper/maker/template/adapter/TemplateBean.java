package com.dalneno.videopaper.maker.template.adapter;

/**
 * A DIY template as lists show it: id, type (80028 static, 80029 dynamic, …), name and picture.
 */
public class TemplateBean {
    public long id;
    public int type;
    public String name;
    public String thumbUrl;
}
