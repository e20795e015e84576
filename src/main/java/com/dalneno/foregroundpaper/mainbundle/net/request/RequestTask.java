/*
 * Wraps one HTTP call as a deferred Observable. Nothing runs until subscription; the callable then
 * calls the ensureLoggedIn hook, copies every Bundle entry into an HttpClient request and parses
 * the response into the type argument the subclass declares.
 */
package com.dalneno.foregroundpaper.mainbundle.net.request;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpClient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import felinkad.data.DataResult;
import io.reactivex.Observable;

/** A server call as an Observable. */
public class RequestTask<T> {
    private final String url;

    public RequestTask(String url) {
        this.url = url;
    }

    /**
     * Hook that runs first inside the callable, on the subscribing thread; the base does nothing
     * and subclasses may override it.
     */
    protected void ensureLoggedIn(Context context) {
    }

    public Observable<DataResult<T>> request(final Context context, final Bundle params) {
        // fromCallable defers the whole request until subscription, so the scheduler the caller
        // chooses decides which thread does the network work.
        return Observable.fromCallable(new Callable<DataResult<T>>() {
            @Override
            public DataResult<T> call() {
                ensureLoggedIn(context);
                HttpClient.Builder builder = HttpClient.with(context).url(url);
                if (params != null) {
                    for (String key : params.keySet()) {
                        builder.param(key, params.get(key));
                    }
                }
                return builder.build().executeResult(dataType());
            }
        });
    }

    private Type dataType() {
        // The result type comes from the generic superclass, so this only works on a subclass that
        // fixes T, such as new RequestTask<Foo>(url) {}; a plain instance has Object as
        // superclass, and the cast fails.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
