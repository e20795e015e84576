/*
 * Builds its content in code: a white vertical column of centred text rows, one per item, plus an
 * optional grey cancel row. It sits in a title-less window pinned to the bottom at full width.
 * Tapping an item dismisses the dialog and then reports the item's index and text to the listener.
 * The cancel row and outside touches cancel the dialog without calling the listener.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.R;

/** A sheet of choices at the bottom of the screen. */
public class ActionSheetDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int index, String item);
    }

    public ActionSheetDialog(Context context, String[] items, OnItemClickListener listener, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            // Copied into an effectively final local so each lambda captures its own index.
            int index = i;
            sheet.addView(row(items[i], v -> {
                // The dialog is dismissed before the listener runs.
                dismiss();
                listener.onItemClick(index, items[index]);
            }));
        }
        if (showCancel) {
            TextView cancel = row(context.getString(R.string.action_sheet_cancel), v -> cancel());
            cancel.setTextColor(Color.GRAY);
            sheet.addView(cancel);
        }
        setContentView(sheet);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The transparent window background replaces the default dialog frame, so only the white
        // sheet shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        // 14 dp of padding converted to px, for example 42 px at density 3.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        // A plain setTextSize value is in sp.
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        row.setOnClickListener(onClick);
        return row;
    }
}
