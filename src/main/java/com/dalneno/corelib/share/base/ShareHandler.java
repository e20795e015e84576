/*
 * Base for sharers that holds a Context and a share type. Callers set the type, then call share.
 */
package com.dalneno.corelib.share.base;

import android.content.Context;

/** Shares one kind of item (through ShareService). */
public abstract class ShareHandler<T> {
    protected final Context context;
    /**
     * Stays 0 until setShareType is called.
     */
    protected int shareType;

    public ShareHandler(Context context) {
        this.context = context;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public abstract void share(T item, String targetPackage);
}
