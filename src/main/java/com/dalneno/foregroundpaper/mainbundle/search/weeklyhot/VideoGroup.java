/*
 * Holder for one row's ResourceBean videos. The list starts empty, so callers can add to it
 * without a null check.
 */
package com.dalneno.foregroundpaper.mainbundle.search.weeklyhot;

import com.dalneno.corelib.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/** One row of the weekly ranking. */
public class VideoGroup {
    public List<ResourceBean> videos = new ArrayList<>();
}
