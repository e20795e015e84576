/*
 * Turns a template's DanmuText into a DanmuItem by copying only its text; the other DanmuItem
 * fields keep their defaults.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.danmu.DanmuItem;

/** Makes the drawn text of a template text. */
public class DanmuFactory {

    public static DanmuItem create(TemplateBean.DanmuText text) {
        DanmuItem item = new DanmuItem();
        item.text = text.text;
        return item;
    }
}
