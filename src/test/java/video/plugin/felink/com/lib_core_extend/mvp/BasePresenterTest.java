package video.plugin.felink.com.lib_core_extend.mvp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import felinkad.data.DataResult;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestCallback;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    private final StringBuilder answers = new StringBuilder();
    private final RequestCallback<String> callback = new RequestCallback<String>() {
        @Override
        public void onSuccess(String data) {
            answers.append("ok:").append(data).append(' ');
        }

        @Override
        public void onError(RequestError error) {
            answers.append("error:").append(error.getCode()).append(' ');
        }
    };

    @Before
    public void runAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void successGoesToOnSuccessAndFailureToOnError() {
        DataResult<String> success = new DataResult<>();
        success.getStatus().setCode(0);
        success.data = "vip";
        DataResult<String> failure = new DataResult<>();
        failure.getStatus().setCode(5);

        BasePresenter<Object> presenter = new BasePresenter<>();
        presenter.subscribe(Observable.just(success), callback);
        presenter.subscribe(Observable.just(failure), callback);

        assertEquals("ok:vip error:5 ", answers.toString());
    }
}
