/*
 * Shows a small popup under an anchor view with two choices, give and ask for, and passes the
 * choice to a Listener.
 */
package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The gift menu of a detail page. */
public class GiveMenu {

    public interface Listener {
        void onGiveClick();

        void onAskForClick();
    }

    private final PopupWindow popup;

    public GiveMenu(Context context, Listener listener) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_give_menu, null);
        // The popup is focusable, so together with setOutsideTouchable a tap outside it dismisses
        // it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        content.findViewById(R.id.tv_give).setOnClickListener(v -> {
            // Each choice closes the popup before the listener runs.
            popup.dismiss();
            listener.onGiveClick();
        });
        content.findViewById(R.id.tv_ask_for).setOnClickListener(v -> {
            popup.dismiss();
            listener.onAskForClick();
        });
    }

    /**
     * x and y offset the popup from the anchor's bottom-left corner.
     */
    public void show(View anchor, int x, int y) {
        popup.showAsDropDown(anchor, x, y);
    }

    /**
     * Does nothing when the popup isn't showing.
     */
    public void close() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
