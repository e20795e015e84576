/*
 * Holds only the group's name, as a public field read and written directly.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/** The QQ group where users share gift codes. */
public class QQGroupItem {
    public String name;
}
