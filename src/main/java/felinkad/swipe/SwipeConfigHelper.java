/*
 * Listens to the adjust panel's seek bars. While the user drags, each change sends a preview
 * config to the listener, and on release a final config goes to onSwipe. Both are copies of the
 * config given to setConfig(), with the panel's alpha and loop interval written in, so setConfig()
 * must be called before any bar event.
 */
package felinkad.swipe;

import android.widget.SeekBar;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;

import felinkad.foreground.ForegroundController;

/** Turns drags on the adjust panel's bars into configs. */
public class SwipeConfigHelper implements SeekBar.OnSeekBarChangeListener {

    public interface OnSwipeListener {
        void onSwipe(PaperConfig config);
    }

    private final PropertyAdjustPannel panel;
    private final ForegroundController.OnForegroundListener listener;
    private PaperConfig config;

    public SwipeConfigHelper(PropertyAdjustPannel panel, ForegroundController.OnForegroundListener listener) {
        this.panel = panel;
        this.listener = listener;
    }

    public void setConfig(PaperConfig config) {
        this.config = config;
    }

    private PaperConfig withBarValues() {
        // Copies through JSON, so previews never change the config held here.
        PaperConfig changed = PaperConfig.fromJson(config.toJson());
        changed.setAlphaPercent(panel.getAlphaPercent());
        changed.setLoopInterval(panel.getLoopInterval());
        return changed;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made from code are ignored, so setting the bars programmatically sends
        // no preview.
        if (fromUser) {
            listener.onPreview(withBarValues());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sent on every release, even when the value did not change.
        listener.onSwipe(withBarValues());
    }
}
