/*
 * ChargeConfigParser.parseSvgaConfig fills these fields; path is the rule folder joined with the
 * file name.
 */
package com.baidu.screenlock.charge;

/** The SVGA layer of a charging effect as its rule file describes it. */
public class SvgaConfig {
    public float width;
    public float height;
    public float bottomMargin;
    public String path;
}
