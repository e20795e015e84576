/*
 * Binds an on/off row: bindView sets its title and switch, and a tap anywhere on the row flips the
 * stored state, updates the switch and calls the listener.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** An on/off row. */
public class ToggleSwitch {

    public interface OnToggleListener {
        void onToggle(ToggleSwitch toggle, boolean on);
    }

    private CompoundButton switchView;
    private OnToggleListener listener;
    /**
     * Kept apart from the switch so setChecked works before bindView, and the value is applied
     * when the row is bound.
     */
    private boolean checked;

    public void bindView(View view, int titleRes) {
        ((TextView) view.findViewById(R.id.tv_toggle_title)).setText(titleRes);
        switchView = view.findViewById(R.id.sc_toggle);
        switchView.setChecked(checked);
        view.setOnClickListener(v -> {
            setChecked(!checked);
            // Reads checked after the flip, so the listener gets the new state;
            // setOnToggleListener must have been called before the first tap.
            listener.onToggle(this, checked);
        });
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }
}
