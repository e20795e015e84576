package com.baidu.screenlock.charge;

/**
 * The SVGA layer of a charging effect as its rule file describes it: size and distance from the
 * bottom in dp, and the .svga file.
 */
public class SvgaConfig {
    public float width;
    public float height;
    public float bottomMargin;
    public String path;
}
