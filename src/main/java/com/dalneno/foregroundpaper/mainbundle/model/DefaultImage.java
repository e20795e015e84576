/*
 * Holds a local path with only a getter, so it stays null unless filled from outside.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/** A theme's default picture, kept on the device. */
public class DefaultImage {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
