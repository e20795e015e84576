package felinkad.api;

import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/**
 * The server's catalogues of charging effects and progress-bar styles. The calls block: make them
 * off the main thread. Pages are 1-based.
 */
public class EffectDataSource {

    public static DataResult<ChargingAnimEffect> getChargingAnimEffects(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("charging/effects")
                .param("page", page).param("size", size).build().executeList(ChargingAnimEffect.class);
    }

    public static DataResult<ChargingAnimProgressBar> getChargingAnimProgressBars(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("charging/progressbars")
                .param("page", page).param("size", size).build().executeList(ChargingAnimProgressBar.class);
    }

    /** Same as getChargingAnimProgressBars. */
    public static DataResult<ChargingAnimProgressBar> getChargingProgressBars(int page, int size) {
        return getChargingAnimProgressBars(page, size);
    }
}
