/*
 * Lets the editor's effect picker and progress-bar picker report download starts, applies and
 * finished downloads, each with the item and its list position.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/** What the editor's two pickers tell the editor. */
public interface EffectSelectListener {
    void onEffectDownloadStarted(ChargingAnimEffect effect, int position);

    void onEffectApplied(ChargingAnimEffect effect, int position);

    /**
     * Finished-download callbacks also pass the adapter that holds the item, unlike the start and
     * apply callbacks.
     */
    void onEffectDownloaded(ChargingAnimEffectSelectAdapter adapter, ChargingAnimEffect effect, int position);

    void onProgressBarDownloadStarted(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarApplied(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarDownloaded(ChargingAnimProgressBarSelectAdapter adapter, ChargingAnimProgressBar progressBar, int position);
}
