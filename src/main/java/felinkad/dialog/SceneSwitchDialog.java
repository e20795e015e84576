/*
 * Confirmation dialog built on TipDialog. Confirming empties the saved foreground scenes, disables
 * the foreground paper config through PaperConfigManager, then calls onConfirm and onSwitched in
 * that order. Cancelling calls onCancel. The base class dismisses the dialog before either
 * callback runs.
 */
package felinkad.dialog;

import android.content.Context;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.foreground.ForegroundConfig;
import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;

/** Asked when the overlay's last scene is unchecked while the overlay is on. */
public class SceneSwitchDialog extends TipDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();

        void onSwitched();
    }

    public SceneSwitchDialog(Context context, Callback callback) {
        super(context, context.getString(R.string.fp_scene_switch_title), context.getString(R.string.fp_scene_switch_message),
                context.getString(R.string.fp_scene_switch_cancel), context.getString(R.string.fp_scene_switch_confirm));
        setListener(new Listener() {
            @Override
            public void onPositiveClick(View view) {
                // Saving an empty set makes getScenes return an empty list rather than null, so
                // isShownIn becomes false for every non-null package.
                ForegroundConfig.clearScenes();
                new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND).disable(context);
                callback.onConfirm();
                callback.onSwitched();
            }

            @Override
            public void onNegativeClick(View view) {
                callback.onCancel();
            }
        });
    }
}
