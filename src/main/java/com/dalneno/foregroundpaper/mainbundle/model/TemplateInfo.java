package com.dalneno.foregroundpaper.mainbundle.model;

import java.util.List;

/**
 * A template folder as TemplateParser reads it: its frames in order and the seconds each frame
 * shows in the loop (-1 when the template does not say).
 */
public class TemplateInfo {
    public int loopInterval = -1;
    public List<String> frames;
}
