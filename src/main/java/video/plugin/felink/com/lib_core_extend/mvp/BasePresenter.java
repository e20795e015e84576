package video.plugin.felink.com.lib_core_extend.mvp;

import felinkad.data.DataResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestCallback;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;

/**
 * The logic behind one view. Requests run on the io scheduler and report on the main thread;
 * detach drops the view and cancels the requests still running.
 */
public class BasePresenter<V> {

    private V view;
    private final CompositeDisposable requests = new CompositeDisposable();

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        requests.clear();
    }

    /** The attached view; null once detached. */
    public V getView() {
        return view;
    }

    /**
     * Runs the request; a successful result hands its record (data) to onSuccess, a failed one
     * or an exception goes to onError.
     */
    @SuppressWarnings("unchecked")
    protected <T> void subscribe(Observable<DataResult<T>> request, final RequestCallback<T> callback) {
        requests.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    DataResult<T>.Status status = result.getStatus();
                    if (status.isSuccess()) {
                        callback.onSuccess((T) result.data);
                    } else {
                        callback.onError(new RequestError(status.getCode(), status.getMessage()));
                    }
                }, error -> callback.onError(new RequestError(-1, error.getMessage()))));
    }
}
