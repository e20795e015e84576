package com.dalneno.corelib.share.base;

import android.content.Context;

/**
 * Shares one kind of item (through ShareService); the share type says which page the link opens.
 */
public abstract class ShareHandler<T> {
    protected final Context context;
    protected int shareType;

    public ShareHandler(Context context) {
        this.context = context;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** Shares the item to the app of targetPackage, or through the system chooser when null. */
    public abstract void share(T item, String targetPackage);
}
