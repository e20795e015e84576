/*
 * loopInterval stays -1 unless it is set, and frames stays null until it is filled.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

import java.util.List;

/** A template folder as TemplateParser reads it. */
public class TemplateInfo {
    public int loopInterval = -1;
    public List<String> frames;
}
