/*
 * Every step is empty, so subclasses override only the Callback steps they need.
 */
package com.dalneno.foregroundpaper.mainbundle.presenter;

/** A {@link Callback} that does nothing. */
public class ResultCallback<T> implements Callback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFail(int errorCode) {
    }
}
