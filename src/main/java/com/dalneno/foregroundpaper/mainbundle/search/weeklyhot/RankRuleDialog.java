/*
 * Dialog without a title bar that shows the ranking rules layout and closes when its OK button is
 * tapped.
 */
package com.dalneno.foregroundpaper.mainbundle.search.weeklyhot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The rules of the weekly ranking, closed by its button. */
public class RankRuleDialog extends Dialog {

    public RankRuleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rank_rule);
        findViewById(R.id.btn_rank_rule_ok).setOnClickListener(v -> dismiss());
    }
}
