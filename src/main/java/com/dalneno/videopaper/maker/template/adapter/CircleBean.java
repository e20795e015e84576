/*
 * Holds one template part's image, size, mode and item layers. resolve turns their relative file
 * names into paths under the template's folder.
 */
package com.dalneno.videopaper.maker.template.adapter;

/** One part of a WeChat circle template (the nine-grid, the cover or the avatar). */
public class CircleBean {
    public String imagePath;
    public int type;
    public float width;
    public float height;
    public int mode;
    public float ratio;
    public int cornerRadius;
    public Item[] items;

    public static class Item {
        public boolean enabled;
        public String topImagePath;
        public String topMaskPath;
        public String maskPath;
    }

    public void resolve(String dir) {
        imagePath = inDir(dir, imagePath);
        if (items != null) {
            for (Item item : items) {
                item.topImagePath = inDir(dir, item.topImagePath);
                item.topMaskPath = inDir(dir, item.topMaskPath);
                item.maskPath = inDir(dir, item.maskPath);
            }
        }
    }

    private static String inDir(String dir, String name) {
        // Null, empty and absolute names pass through unchanged; with dir /t, the name mask.png
        // becomes /t/mask.png.
        return name == null || name.isEmpty() || name.startsWith("/") ? name : dir + "/" + name;
    }
}
