/*
 * Shows the static usage steps and a row that opens the WeChat visual-effect screen.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The usage guide. */
public class FPUsageGuideActivity extends MinePageActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPUsageGuideActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.mine_entry_tutorial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once in onCreate rather than onResume, since nothing on this page changes while
        // the activity lives.
        addText(R.string.guide_steps);
        addRow(getString(R.string.guide_wechat_effect), null,
                v -> startActivity(new Intent(this, FPWeiXinVisualEffectActivity.class)));
    }
}
