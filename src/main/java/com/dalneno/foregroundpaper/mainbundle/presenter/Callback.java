/*
 * Listener for a request's start, its typed result, or an int error code.
 */
package com.dalneno.foregroundpaper.mainbundle.presenter;

/** The result of a background request, told on the main thread. */
public interface Callback<T> {
    void onStart();

    void onSuccess(T result);

    void onFail(int errorCode);
}
