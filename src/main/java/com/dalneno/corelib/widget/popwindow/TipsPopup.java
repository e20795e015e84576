/*
 * Builds a padded white-on-dark TextView in a wrap-content PopupWindow and shows it centred in the
 * anchor's window. It then posts a dismiss on the anchor that runs after SHOW_MILLIS.
 */
package com.dalneno.corelib.widget.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A short tip that shows over the middle of a view and goes away by itself after two seconds. */
public class TipsPopup {
    static final long SHOW_MILLIS = 2000;

    public static void show(View anchor, String text) {
        // A view that is not attached to a window has no token, and showing a popup then fails, so
        // nothing is shown.
        if (anchor.getWindowToken() == null) {
            return;
        }
        TextView tip = new TextView(anchor.getContext());
        int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
        tip.setPadding(pad * 2, pad, pad * 2, pad);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        tip.setText(text);
        PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        anchor.postDelayed(() -> {
            // The check skips a popup that an outside touch has already closed.
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }, SHOW_MILLIS);
    }
}
