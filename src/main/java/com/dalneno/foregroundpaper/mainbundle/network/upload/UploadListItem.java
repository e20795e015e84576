/*
 * Lets a local upload sit in the same list as server resources, by extending ResourceBean.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

import com.dalneno.corelib.bean.ResourceBean;

/** A profile grid cell of a local upload, with its task. */
public class UploadListItem extends ResourceBean {
    public UploadTask uploadTask;
}
