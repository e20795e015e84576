package com.dalneno.foregroundpaper.mainbundle.music;

/**
 * Taps in a music panel list, reported by MusicSelectAdapter to its tab.
 */
public interface MusicSelectCallback {
    /** The "more" header of the recommend list. */
    void onClickMore();

    /**
     * An audio row.
     *
     * @param position the adapter position (the header included)
     * @param holder   the row's download state view
     */
    void onClickItem(int position, MusicDownloadHolder holder);
}
