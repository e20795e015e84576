/*
 * BasePresenter.subscribe calls one of these for each result its request emits.
 */
package video.plugin.felink.com.lib_core_extend.mvp.callback;

/** The answer to a presenter's request, on the main thread. */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onError(RequestError error);
}
