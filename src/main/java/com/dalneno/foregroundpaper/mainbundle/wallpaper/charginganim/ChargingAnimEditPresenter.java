package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/** The editor's presenter. */
public class ChargingAnimEditPresenter extends BasePresenter<ChargingAnimEditFragment> {
}
