/*
 * Wraps one lazily built Dialog that shows a message and a progress bar. Every public update first
 * calls ensureDialog, so the dialog and its views exist before use, then shows the dialog if it is
 * hidden. finish only dismisses, so the next start reuses the same dialog. The cancelable flag is
 * stored so it still takes effect when set before the dialog exists.
 */
package com.dalneno.foregroundpaper.mainbundle.controller.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** A small progress dialog. */
public class ProgressController {

    private final Context context;
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    /**
     * Kept separately because setCancelable may be called before the dialog is built; ensureDialog
     * applies it at creation.
     */
    private boolean cancelable;

    public ProgressController(Context context) {
        this.context = context;
    }

    public void start() {
        ensureDialog();
        progressBar.setIndeterminate(true);
        show();
    }

    /**
     * percent goes to setProgress as it is, measured against the layout's progress bar maximum.
     */
    public void update(int percent) {
        ensureDialog();
        progressBar.setIndeterminate(false);
        progressBar.setProgress(percent);
        show();
    }

    /**
     * Switches back to indeterminate because a status change carries no percentage.
     */
    public void updateStatus(int textRes) {
        ensureDialog();
        messageView.setText(textRes);
        progressBar.setIndeterminate(true);
        show();
    }

    /**
     * Changes only the text; unlike the other updates it doesn't show the dialog.
     */
    public void setMessage(String message) {
        ensureDialog();
        messageView.setText(message);
    }

    public void finish() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Avoids calling show on a dialog that is already showing.
     */
    private void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Builds the dialog once; later calls reuse the same dialog and view references.
     */
    private void ensureDialog() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(cancelable);
            messageView = dialog.findViewById(R.id.tv_progress_message);
            progressBar = dialog.findViewById(R.id.pb_progress);
        }
    }
}
