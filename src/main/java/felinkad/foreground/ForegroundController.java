package felinkad.foreground;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;

import felinkad.swipe.SwipeConfigHelper;

/**
 * The adjust panel's controller: shows a config on the panel and reports the user's drags on it
 * to the foreground listener (previews while dragging, the swipe when let go).
 */
public class ForegroundController {

    /** A new source for the overlay: its type (PaperConfig.TYPE_*), path, resource id and config id. */
    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int type, String path, long id, long tplId);
    }

    public interface OnForegroundListener extends SwipeConfigHelper.OnSwipeListener {
        void onPreview(PaperConfig config);
    }

    private OnTemplateSelectedListener templateListener;
    private OnForegroundListener foregroundListener;
    private PropertyAdjustPannel pannel;
    private SwipeConfigHelper swipeHelper;

    /** The panel follows the source's config from then on. */
    public ForegroundController(ForegroundSource source) {
        source.addController(this);
    }

    public void setTemplateListener(OnTemplateSelectedListener listener) {
        this.templateListener = listener;
    }

    public void setForegroundListener(OnForegroundListener listener) {
        this.foregroundListener = listener;
    }

    public void bindPannel(PropertyAdjustPannel pannel) {
        this.pannel = pannel;
        swipeHelper = new SwipeConfigHelper(pannel, foregroundListener);
        pannel.setOnSeekBarChangeListener(swipeHelper);
    }

    /** Shows the config's values on the panel; later drags start from it. */
    public void apply(PaperConfig config) {
        if (pannel != null) {
            pannel.show(config.getAlphaPercent(), config.getLoopInterval());
            swipeHelper.setConfig(config);
        }
    }
}
