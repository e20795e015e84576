package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/** What the editor's two pickers tell the editor. */
public interface EffectSelectListener {
    void onEffectSelected(ChargingAnimEffect effect, int position);

    void onEffectDeselected(ChargingAnimEffect effect, int position);

    void onEffectItemChecked(ChargingAnimEffectSelectAdapter adapter, ChargingAnimEffect effect, int position);

    void onProgressBarSelected(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarDeselected(ChargingAnimProgressBar progressBar, int position);

    void onProgressBarItemChecked(ChargingAnimProgressBarSelectAdapter adapter, ChargingAnimProgressBar progressBar, int position);
}
