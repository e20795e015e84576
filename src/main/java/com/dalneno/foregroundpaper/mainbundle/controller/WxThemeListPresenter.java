/*
 * Sets up the shared scene app-list presenter for the WeChat-theme list by passing
 * FPSelectAppActivity.TYPE_WXTHEME; all the behaviour lives in SceneAppListPresenter.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.app.Activity;

import com.dalneno.foregroundpaper.mainbundle.activity.FPSelectAppActivity;

/** The apps in which the WeChat-theme effect shows. */
public class WxThemeListPresenter extends SceneAppListPresenter {

    public WxThemeListPresenter(Activity activity) {
        super(activity, FPSelectAppActivity.TYPE_WXTHEME);
    }
}
