package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * The user's payment for a resource, as the server keeps it: what was bought, when, and where to
 * download it.
 */
public class PaidRecord {
    public long resId;
    public int resType;
    public String downloadUrl;
    /** When it was paid, in seconds. */
    public long payTime;
    /** Granted without a payment (a gift or a trial), not bought. */
    public boolean fake;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
