/*
 * A dialog with no title whose whole content is a CircleTutorialView, filled once at construction
 * with the given title, text and images. setOnClose only passes the listener on to the view.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** A tutorial of the circle maker in a dialog. */
public class CircleTutorialDialog extends Dialog {
    private final CircleTutorialView tutorialView;

    public CircleTutorialDialog(Context context, String title, String content, int[] images) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tutorialView = new CircleTutorialView(context);
        setContentView(tutorialView);
        // A fully transparent window background, so only the tutorial view's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        tutorialView.showTutorial(title, content, images);
    }

    public void setOnClose(View.OnClickListener listener) {
        tutorialView.setOnClose(listener);
    }
}
