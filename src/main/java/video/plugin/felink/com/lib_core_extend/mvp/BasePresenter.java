/*
 * Holds a view reference and the presenter's running requests: subscribe runs a DataResult request
 * on an I/O thread, delivers its outcome on the main thread through a RequestCallback, and keeps
 * the subscription until detach clears it along with the view.
 */
package video.plugin.felink.com.lib_core_extend.mvp;

import felinkad.data.DataResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestCallback;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;

/** The logic behind one view. */
public class BasePresenter<V> {

    private V view;
    /**
     * detach calls clear rather than dispose, which keeps this container usable, so a presenter
     * attached again can make new requests.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        requests.clear();
    }

    public V getView() {
        // Null before attach and after detach.
        return view;
    }

    @SuppressWarnings("unchecked")
    protected <T> void subscribe(Observable<DataResult<T>> request, RequestCallback<T> callback) {
        requests.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    DataResult<T>.Status status = result.getStatus();
                    // Each emitted DataResult yields one callback: its data on success, otherwise
                    // its status code and message.
                    if (status.isSuccess()) {
                        callback.onSuccess((T) result.data);
                    } else {
                        callback.onError(new RequestError(status.getCode(), status.getMessage()));
                    }
                }, error -> callback.onError(new RequestError(-1, error.getMessage()))));
    }
}
