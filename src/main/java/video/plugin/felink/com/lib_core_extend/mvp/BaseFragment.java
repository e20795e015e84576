/*
 * Ties a fragment to its presenter's lifecycle: the presenter is created and attached in onCreate,
 * the view comes from createView instead of the inflater, and the presenter is detached in
 * onDestroy. Subclasses supply createPresenter, which may return null, and createView.
 */
package video.plugin.felink.com.lib_core_extend.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A page with a presenter. */
public abstract class BaseFragment<P extends BasePresenter>
        extends com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract View createView();

    protected void initViews(ViewGroup root) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's view type is not checked against this fragment, hence the unchecked
        // warning; it is attached before any view exists.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView();
        // createView must return a ViewGroup or this cast throws.
        initViews((ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy drops the presenter's reference to this fragment and
        // cancels its requests, so no callback reaches a destroyed page.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
