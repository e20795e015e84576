package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * The editor's presenter: the editor loads through its adapters, so it has no requests of its own.
 */
public class ChargingAnimEditPresenter extends BasePresenter<ChargingAnimEditFragment> {
}
