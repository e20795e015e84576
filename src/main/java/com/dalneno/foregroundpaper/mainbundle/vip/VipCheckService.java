/*
 * Refreshes the stored membership flags in the background. startCheck starts the service, and
 * onHandleIntent subscribes to the VipInfoFetcher request on the io scheduler and receives the
 * result on the main thread. A successful result updates UserPreferences and VipInfoHolder the
 * same way the charge screen does. Errors are only logged, which leaves the stored flags as they
 * were.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;

import felinkad.data.DataResult;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;

public class VipCheckService extends IntentService {

    private VipInfoFetcher vipFetcher = new VipInfoFetcher();

    public VipCheckService() {
        super("VipCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // onHandleIntent returns as soon as the subscription is made; the request and
            // handleResult finish later on the Rx schedulers.
            vipFetcher.request(getApplication(), new Bundle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult<VipInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult<VipInfo> vipInfoHttpResponse) {
                            handleResult(vipInfoHttpResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("vip", "update vip info error");
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleResult(DataResult<VipInfo> response) {
                            // A null response, a failed status or missing data leaves every stored
                            // value untouched.
                            if (response != null && response.getStatus().isSuccess() && response.data != null) {
                                UserPreferences.getInstance().setVip(!((VipInfo) response.data).notGeneral);
                                UserPreferences.getInstance().setSuperVip(!((VipInfo) response.data).notSuper);
                                VipInfoHolder.getInstance().setVipInfo((VipInfo) response.data);
                                Log.e("vip", "update vip info successfully");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startCheck(Context context) {
        try {
            Intent intent = new Intent(context, VipCheckService.class);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
