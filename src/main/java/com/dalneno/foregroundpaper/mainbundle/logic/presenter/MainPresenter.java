/*
 * Constructed with a mode, which it does not keep.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.presenter;

/** Presenter of the earlier main screen. */
public class MainPresenter {

    public MainPresenter(int mode) {
    }
}
