/*
 * Field holder with no logic; other classes read its public fields directly.
 */
package com.dalneno.corelib.bean;

/** An entry of a server effect list (the nickname tools). */
public class ItemBean {
    public int id;
    public int status;
    public String title;
    public String iconUrl;
}
