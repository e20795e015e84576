/*
 * Holds a charging widget as ChargeConfigParser fills it from a rule file: its type, its size and
 * bottom margin, and optional image, text, progress and frame parts. Each optional part stays null
 * when the rule omits it.
 */
package com.baidu.screenlock.charge;

/** A charging progress widget as its rule file describes it. */
public class ChargeResource {
    public enum ChargeType {
        TYPE_NUM, TYPE_RING, TYPE_FRAME, TYPE_BAR, TYPE_PERCENT
    }

    /**
     * This is also the value when the rule gives no type.
     */
    public ChargeType type = ChargeType.TYPE_PERCENT;
    public float width;
    public float height;
    public float bottomMargin;
    public ImageInfo background;
    public AnimatedImage[] animatedImages;
    public TextStyle textStyle;
    public ImageInfo symbol;
    public ProgressStyle progressStyle;
    public ImageInfo[] frames;

    public static class ImageInfo {
        public float width;
        public float height;
        public float top;
        public String path;
    }

    public static class AnimatedImage {
        public ImageInfo image;
        public int animType;
        public int direction;
        public float duration;
    }

    public static class TextStyle {
        public float textSize;
        public int color;
        public int layout;
        public float top;
        public int shadowColor;
        public float shadowRadius;
        public String font;

        /**
         * Returns a new copy with only textSize multiplied, so 14 at scale 2 gives 28. top and
         * shadowRadius stay unscaled.
         */
        public TextStyle scaled(float scale) {
            TextStyle copy = new TextStyle();
            copy.textSize = textSize * scale;
            copy.color = color;
            copy.layout = layout;
            copy.top = top;
            copy.shadowColor = shadowColor;
            copy.shadowRadius = shadowRadius;
            copy.font = font;
            return copy;
        }
    }

    /**
     * Colors and corner radius shared by progress styles; ProgressStyle inherits them.
     */
    public static class Bar {
        public int progressColor;
        public int backgroundColor;
        public float cornerRadius;
    }

    public static class ProgressStyle extends Bar {
        public float width;
        public float height;
        public float top;
        public float diameter;
        public float ringRatio;
        public int color;
        /**
         * Paths joined with the rule folder. When the parser fills this array it may be empty but
         * is never null.
         */
        public String[] images;
    }
}
