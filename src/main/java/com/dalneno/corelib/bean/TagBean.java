/*
 * Field holder of an int id and a name, with no logic.
 */
package com.dalneno.corelib.bean;

/** A tag chosen for a video (a topic), as shown in the publish screen's selected tags. */
public class TagBean {
    public int id;
    public String name;
}
