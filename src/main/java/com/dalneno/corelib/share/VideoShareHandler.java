/*
 * Ties ShareHandler to ResourceBean by forwarding the item's description, thumbnail URL, title and
 * resId, together with the inherited context and shareType, to ShareService.share.
 */
package com.dalneno.corelib.share;

import android.content.Context;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.share.base.ShareHandler;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;

/** Shares a video. */
public class VideoShareHandler extends ShareHandler<ResourceBean> {

    public VideoShareHandler(Context context) {
        super(context);
    }

    @Override
    public void share(ResourceBean video, String targetPackage) {
        // shareType is 0 here unless setShareType was called before share.
        ShareService.share(context, shareType, video.description, video.thumbUrl, video.title, video.resId, targetPackage);
    }
}
