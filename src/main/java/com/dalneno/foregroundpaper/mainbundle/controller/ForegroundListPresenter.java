/*
 * App-list presenter fixed to the foreground-overlay scene type, so selections are saved under
 * ForegroundConfig.SCENE_FOREGROUND.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.app.Activity;

import felinkad.foreground.ForegroundConfig;

/** The apps in which the foreground overlay (the scenes of ForegroundSceneSelectView) shows. */
public class ForegroundListPresenter extends SceneAppListPresenter {

    public ForegroundListPresenter(Activity activity) {
        super(activity, ForegroundConfig.SCENE_FOREGROUND);
    }
}
