/*
 * Holds one module of the message-center page: a list of items, each with a url and a data string.
 */
package com.dalneno.foregroundpaper.mainbundle.bean;

import java.util.List;

/** A module of the message center's page. */
public class ModuleBean {
    public List<Item> items;

    public static class Item {
        public String url;
        public String data;
    }
}
