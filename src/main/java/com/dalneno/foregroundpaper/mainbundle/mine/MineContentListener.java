/*
 * Receives updated follow counts; MineHead forwards each one to its current display state.
 */
package com.dalneno.foregroundpaper.mainbundle.mine;

import com.dalneno.videopaper.activity.model.FollowCountInfo;

public interface MineContentListener {
    void onContentChanged(FollowCountInfo info);
}
