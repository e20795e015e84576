/*
 * App-list presenter fixed to the background-effect scene type, so selections are saved under
 * FPSelectAppActivity.TYPE_BACKGROUND.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.app.Activity;

import com.dalneno.foregroundpaper.mainbundle.activity.FPSelectAppActivity;

/** The apps in which the background effect shows. */
public class BackgroundListPresenter extends SceneAppListPresenter {

    public BackgroundListPresenter(Activity activity) {
        super(activity, FPSelectAppActivity.TYPE_BACKGROUND);
    }
}
