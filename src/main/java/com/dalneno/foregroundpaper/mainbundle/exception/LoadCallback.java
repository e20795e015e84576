/*
 * Declares one no-argument method, so a lambda can serve as the callback.
 */
package com.dalneno.foregroundpaper.mainbundle.exception;

/** Told when a background load has finished. */
public interface LoadCallback {
    void onLoaded();
}
