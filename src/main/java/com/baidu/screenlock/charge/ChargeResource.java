package com.baidu.screenlock.charge;

/**
 * A progress widget of a charging animation as its rule file describes it (read by
 * {@link ChargeConfigParser}). Sizes and offsets are in dp (ChargeAnimationView multiplies them by
 * its scale), text sizes in sp, image paths absolute.
 */
public class ChargeResource {
    /** How the level is shown; every type but TYPE_NUM also shows the percent text. */
    public enum ChargeType {
        TYPE_NUM, TYPE_RING, TYPE_FRAME, TYPE_BAR, TYPE_PERCENT
    }

    public ChargeType type = ChargeType.TYPE_PERCENT;
    /** The widget's size and its distance from the bottom of the screen. */
    public float width;
    public float height;
    public float bottomMargin;
    public ImageInfo background;
    public AnimatedImage[] animatedImages;
    public TextStyle textStyle;
    /** The image beside the beating number (TYPE_NUM). */
    public ImageInfo symbol;
    public ProgressStyle progressStyle;
    /** Images drawn over everything. */
    public ImageInfo[] frames;

    public static class ImageInfo {
        public float width;
        public float height;
        public float top;
        public String path;
    }

    public static class AnimatedImage {
        public ImageInfo image;
        /** 0 rotates, anything else fades in and out. */
        public int animType;
        /** 0 turns counterclockwise. */
        public int direction;
        /** Seconds per turn or fade. */
        public float duration;
    }

    public static class TextStyle {
        public float textSize;
        public int color;
        /** 0 number then symbol in a row, 1 symbol then number in a row, 2 and 3 the same in a column. */
        public int layout;
        public float top;
        public int shadowColor;
        public float shadowRadius;
        /** A font file, or null for the default font. */
        public String font;

        /** A copy whose text size is multiplied by scale. */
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

    /** A bar: its fill colour, its track colour (0 = no track) and corner radius. */
    public static class Bar {
        public int progressColor;
        public int backgroundColor;
        public float cornerRadius;
    }

    /** The level widget of TYPE_RING, TYPE_BAR and TYPE_FRAME. */
    public static class ProgressStyle extends Bar {
        public float width;
        public float height;
        public float top;
        /** The ring's outer diameter and its stroke as a share of the radius. */
        public float diameter;
        public float ringRatio;
        public int color;
        /** TYPE_FRAME: one image per level range, lowest level first. */
        public String[] images;
    }
}
