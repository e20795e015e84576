/*
 * Abstract base for a presenter over a list of installed apps. Subclasses implement reloading,
 * searching, and selection by position, and they report loaded lists through the one ItemsListener
 * set with setListener, which replaces any earlier listener.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledApp;

import java.util.List;

public abstract class ListPresenter {
    /**
     * Null until setListener is called. Subclasses read it directly, so a null check is theirs to
     * make.
     */
    protected ItemsListener listener;

    public interface ItemsListener {
        void onItemsLoaded(List<InstalledApp> apps);
    }

    public void setListener(ItemsListener listener) {
        this.listener = listener;
    }

    public abstract void selectAll();

    public abstract void reload();

    public abstract void deselectAll();

    public abstract void search();

    public abstract List<InstalledApp> getItems();

    /**
     * Lets a subclass refuse selection for some rows before toggle is called on them.
     */
    public abstract boolean canSelect(int position);

    public abstract void toggle(int position);
}
