/*
 * Looks up the btn_music view of one recycled row once, so the row's download state view can be
 * passed around without the row holder.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.foregroundpaper.mainbundle.R;

/** The download state of one music panel row. */
public class MusicDownloadHolder {
    public View stateView;

    public MusicDownloadHolder(BaseRecyclerViewHolder holder) {
        // Called for each holder, so a layout without btn_music leaves stateView with whatever
        // getView returns for a missing id.
        stateView = holder.getView(R.id.btn_music);
    }
}
