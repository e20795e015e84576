/*
 * Posts a click request to the given URL through the shared request manager, then reports the jump
 * link and click id to the callback. The response body is parsed with Gson into the nested result
 * type. A ret of 0 with data present gives code 1 and a two-element array of dstlink and clickid.
 * A parse exception, any other ret, missing data or a network error gives code 2 with an empty
 * string.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import felinkad.callback.ResultCallback;

/**
 * Description:获取广点通点击跳转请求类
 */
public class GdtClickRequest {

    public static void requestAd(Context context, String url, Point point, final ResultCallback callback){
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    GdtClickResult gdtClickResult = new Gson().fromJson(s, GdtClickResult.class);
                    // Both conditions are needed: a body such as {"ret":0} leaves data null, and
                    // that falls through to the failure callback.
                    if(gdtClickResult.ret == 0 && gdtClickResult.data != null){
                        callback.callback(1, new String[]{gdtClickResult.data.dstlink , gdtClickResult.data.clickid});
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.callback(2, "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.callback(2, "");
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Gson fills these public fields by reflection, so the annotation keeps them from being
     * stripped or renamed by code shrinking.
     */
    @Keep
    public static class GdtClickResult{

        public int ret;
        public GdtClickResultData data;

        public class GdtClickResultData{
            public String dstlink;
            public String clickid;
        }
    }
}
