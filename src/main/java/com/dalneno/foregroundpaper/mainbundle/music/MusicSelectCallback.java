/*
 * Callback for the "more" tap and for an item tap, with that row's download view holder.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

/** Taps in a music panel list, reported by MusicSelectAdapter to its tab. */
public interface MusicSelectCallback {
    void onClickMore();

    void onClickItem(int position, MusicDownloadHolder holder);
}
