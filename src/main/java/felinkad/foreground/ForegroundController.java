/*
 * Links an adjust panel to configs published by a ForegroundSource. The constructor registers with
 * the source, and bindPanel wires the panel's seek bars to a SwipeConfigHelper. apply then shows a
 * config's alpha and loop interval and passes the config to that helper.
 */
package felinkad.foreground;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;

import felinkad.swipe.SwipeConfigHelper;

/** The adjust panel's controller. */
public class ForegroundController {

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int type, String path, long id, long tplId);
    }

    public interface OnForegroundListener extends SwipeConfigHelper.OnSwipeListener {
        void onPreview(PaperConfig config);
    }

    private OnForegroundListener foregroundListener;
    private PropertyAdjustPannel panel;
    private SwipeConfigHelper swipeHelper;

    public ForegroundController(ForegroundSource source) {
        source.addController(this);
    }

    public void setTemplateListener(OnTemplateSelectedListener listener) {
    }

    public void setForegroundListener(OnForegroundListener listener) {
        this.foregroundListener = listener;
    }

    public void bindPanel(PropertyAdjustPannel panel) {
        this.panel = panel;
        // The helper captures the listener now, so setForegroundListener must come before
        // bindPanel to take effect.
        swipeHelper = new SwipeConfigHelper(panel, foregroundListener);
        panel.setOnSeekBarChangeListener(swipeHelper);
    }

    public void apply(PaperConfig config) {
        // Configs published before bindPanel are dropped, not replayed.
        if (panel != null) {
            panel.show(config.getAlphaPercent(), config.getLoopInterval());
            swipeHelper.setConfig(config);
        }
    }
}
