/*
 * Wraps a two-button tip dialog, built on the current context, whose confirm button runs a
 * listener set later. Instances come only through create, which hands the new tip to the listener
 * before returning. The caller then sets the listeners and calls show.
 */
package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.app.AppContext;
import felinkad.dialog.TipDialog;

/** The tip after a payment. */
public class FlowTip {

    public interface Listener {
        void onCreated(FlowTip flowTip);
    }

    private final TipDialog dialog;
    private View.OnClickListener onConfirm;

    private FlowTip() {
        Context context = AppContext.getCurrentContext();
        dialog = new TipDialog(context, context.getString(R.string.video_detail_flow_tip_title),
                context.getString(R.string.video_detail_flow_tip_message),
                context.getString(R.string.common_button_cancel), context.getString(R.string.detail_set_foreground));
        // The listener is read at click time, so setOnConfirmListener must have been called before
        // the user confirms.
        dialog.setListener(view -> onConfirm.onClick(view));
    }

    public static void create(int kind, Listener listener) {
        listener.onCreated(new FlowTip());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirm = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
