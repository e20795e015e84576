/*
 * Tag panel fed from the template type label and value arrays, constructible from layout XML
 * through the two-argument constructor.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The template type tags (all, static, dynamic, WeChat circle). */
public class TemplateTypeTagPanel extends TagPanel {

    public TemplateTypeTagPanel(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.diy_type_tag_labels, R.array.diy_type_tag_values);
    }
}
