package com.dalneno.foregroundpaper.mainbundle.net.request;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpClient;

import java.lang.reflect.ParameterizedType;

import felinkad.data.DataResult;
import io.reactivex.Observable;

/** A server call as an Observable. */
public class RequestTask<T> {
    private final String url;

    public RequestTask(String url) {
        this.url = url;
    }

    protected void ensureLoggedIn(Context context) {
    }

    public Observable<DataResult<T>> request(final Context context, Bundle params) {
        return Observable.fromCallable(() -> {
            ensureLoggedIn(context);
            return HttpClient.with(context).url(url).build().<T>executeResult(
                    ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        });
    }
}
