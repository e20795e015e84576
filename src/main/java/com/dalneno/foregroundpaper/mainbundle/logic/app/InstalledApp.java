/*
 * Holds one launcher app's package name, label and icon, fixed at construction, plus a selected
 * flag, which is the only field that can change.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.app;

import android.graphics.drawable.Drawable;

/** An app the user can open. */
public class InstalledApp {
    private final String packageName;
    private final String label;
    private final Drawable icon;
    /**
     * Starts as false, since the constructor does not set it.
     */
    private boolean selected;

    public InstalledApp(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
