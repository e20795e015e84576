/*
 * Fetches membership data for VipChargeFragment through a lazily created VipInfoFetcher, caches a
 * success in VipInfoHolder and forwards the result or the error to the attached view.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.net.request.RequestTask;

import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestCallback;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;

public class VipChargePresenter extends BasePresenter<VipChargeFragment> {

    private RequestTask<VipInfo> infoRequest;

    public void loadVipInfo(Context context) {
        Bundle extra = new Bundle();
        subscribe(getInfoRequest().request(context, extra), new RequestCallback<VipInfo>() {
            @Override
            public void onSuccess(VipInfo data) {
                VipInfoHolder.getInstance().setVipInfo(data);
                // The view may have detached before the reply arrives, so both callbacks check
                // getView first.
                if (getView() != null){
                    getView().onVipInfoChanged(data);
                }
            }

            @Override
            public void onError(RequestError error) {
                if (getView() != null){
                    getView().onVipInfoError(error);
                }
            }
        });
    }

    /**
     * Creates the fetcher on first use and reuses it for later loads.
     */
    private RequestTask getInfoRequest() {
        if (infoRequest == null) {
            infoRequest = new VipInfoFetcher();
        }
        return infoRequest;
    }
}
