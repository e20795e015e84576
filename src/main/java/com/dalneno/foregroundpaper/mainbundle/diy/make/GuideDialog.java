/*
 * Shows a title-less dialog with the guide layout; the two setters wire its close and tutorial
 * text views, and neither dismisses the dialog by itself, so the close listener has to call
 * dismiss.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The circle maker's first-run guide. */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.circle_guide_dialog);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_guide_close).setOnClickListener(listener);
    }

    public void setOnTutorialClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_guide_tutorial).setOnClickListener(listener);
    }
}
