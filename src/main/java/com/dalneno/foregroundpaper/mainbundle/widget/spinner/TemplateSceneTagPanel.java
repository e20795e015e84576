/*
 * Tag panel fed from the template scene label and value arrays, with the two-argument constructor
 * that layout inflation needs.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The template scene tags (all, couple, birthday, festival, fun). */
public class TemplateSceneTagPanel extends TagPanel {

    public TemplateSceneTagPanel(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.diy_scene_tag_labels, R.array.diy_scene_tag_values);
    }
}
