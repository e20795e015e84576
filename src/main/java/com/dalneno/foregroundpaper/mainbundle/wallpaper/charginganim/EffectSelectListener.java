package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/**
 * What the editor's two pickers tell the editor: an item's download started (it becomes the
 * pending pick), an item was picked directly (repaint), an item's download finished (picked when
 * it is the pending one).
 */
public interface EffectSelectListener {
    void onEffectSelected(ChargingAnimEffect effect, int position);

    void onEffectDeselected(ChargingAnimEffect effect, int position);

    void onEffectItemChecked(ChargingAnimEffectSelectAdapter adapter, ChargingAnimEffect effect, int position);

    void onProgressBarSelected(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarDeselected(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarItemChecked(ChargingAnimProgressBarSelectAdapter adapter, ChargingAnimProgressBar progressBar, int position);
}
