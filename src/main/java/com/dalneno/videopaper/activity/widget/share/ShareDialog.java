/*
 * Shows a bottom sheet of share targets. Tapping a target closes the sheet and passes the item,
 * with that target's package, to the ShareHandler. The cancel button only closes the sheet. An
 * extra set button can be enabled through setOnSetClickListener.
 */
package com.dalneno.videopaper.activity.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalneno.corelib.share.base.ShareHandler;
import com.dalneno.foregroundpaper.mainbundle.R;

/** The share sheet. */
public class ShareDialog extends Dialog {
    /**
     * Parallel arrays: TARGET_IDS[i] goes with TARGET_PACKAGES[i], so both must keep the same
     * length and order; the last button passes a null package.
     */
    private static final int[] TARGET_IDS = {R.id.share_wechat, R.id.share_qq, R.id.share_weibo, R.id.share_douyin, R.id.share_more};
    private static final String[] TARGET_PACKAGES = {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.ss.android.ugc.aweme", null};

    @SuppressWarnings("unchecked")
    public ShareDialog(Context context, Object item, ShareHandler handler) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        // The sheet is pinned to the bottom of the screen, at full width and wrap height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < TARGET_IDS.length; i++) {
            // Copied into a local per iteration, so each lambda keeps its own package instead of
            // reading the loop index.
            String targetPackage = TARGET_PACKAGES[i];
            findViewById(TARGET_IDS[i]).setOnClickListener(v -> {
                dismiss();
                handler.share(item, targetPackage);
            });
        }
        findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnSetClickListener(View.OnClickListener listener) {
        View set = findViewById(R.id.share_set);
        // Makes the set button visible; like the targets, it closes the sheet before running the
        // listener.
        set.setVisibility(View.VISIBLE);
        set.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
