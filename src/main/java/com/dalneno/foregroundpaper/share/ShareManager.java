/*
 * Declares the callback for share results: success, cancellation, or failure with an error text.
 */
package com.dalneno.foregroundpaper.share;

/** Share outcomes, as the share controller reports them. */
public class ShareManager {

    public interface ShareCallback {
        void onShareSucceeded();

        void onShareCancelled();

        void onShareFailed(String error);
    }
}
