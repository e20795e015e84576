package com.dalneno.foregroundpaper.mainbundle.logic.presenter;

/** Presenter of the earlier main screen. */
public class MainPresenter {
    private final int mode;

    public MainPresenter(int mode) {
        this.mode = mode;
    }
}
