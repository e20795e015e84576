/*
 * PaidRecordHelper compares payTime with its tillTime and drops fake records unless they are asked
 * for.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/** The user's payment for a resource, as the server keeps it. */
public class PaidRecord {
    public String downloadUrl;
    public long payTime;
    public boolean fake;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
