/*
 * Starts capped at two lines, and each click toggles between that cap and no limit. The view sets
 * its own click listener, so a listener a caller sets later replaces the toggle.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text that shows its first two lines and all of it after a tap. */
public class ReadMoreTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 2;
    private boolean expanded;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        });
    }
}
