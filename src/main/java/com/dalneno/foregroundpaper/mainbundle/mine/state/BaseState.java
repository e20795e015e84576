/*
 * Subclasses receive the header's root view at construction. They implement refresh to redraw the
 * header, onContentChanged to take new follow counts, and one handler for each tappable area.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.state;

import android.view.View;

import com.dalneno.videopaper.activity.model.FollowCountInfo;

/**
 * One look of the mine header (logged out, logged in, VIP) over the header's views, and what its
 * taps do.
 */
public abstract class BaseState {
    protected final View rootView;

    public BaseState(View view) {
        this.rootView = view;
    }

    public abstract void refresh();

    public abstract void onContentChanged(FollowCountInfo info);

    public abstract void onEditClick();

    public abstract void onUserInfoClick();

    public abstract void onHeadClick();

    public abstract void onFollowClick();

    public abstract void onFollowerClick();
}
