/*
 * Applies a parsed TextStyle's font file and shadow to a TextView. A null style changes nothing.
 */
package com.baidu.screenlock.charge;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

/** Gives a text view the rule's font (a file in the rule's folder) and shadow. */
public class TextStyleHelper {
    public static void apply(TextView view, ChargeResource.TextStyle style) {
        if (style == null) {
            return;
        }
        // The font loads only when the path names an existing file. A failed load is swallowed,
        // and the view keeps its typeface.
        if (!TextUtils.isEmpty(style.font) && new File(style.font).isFile()) {
            try {
                view.setTypeface(Typeface.createFromFile(style.font));
            } catch (RuntimeException e) {
            }
        }
        if (style.shadowRadius > 0) {
            // Zero offsets center the shadow behind the text.
            view.setShadowLayer(style.shadowRadius, 0, 0, style.shadowColor);
        }
    }
}
