/*
 * A plain TextureView subclass with only the XML-inflation constructor. It adds no behaviour of
 * its own.
 */
package com.dalneno.corelib.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The surface a preview video plays on (VideoPlayerManager.play). */
public class AutosizeTexture extends TextureView {

    public AutosizeTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
