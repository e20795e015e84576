/*
 * The DIY tab. It inflates the layout, wires the my-works button to MyDiyActivity, and in loadData
 * fetches DIY recommendations on the ThreadPool, then hands them to the recommend view on the UI
 * thread. The view is looked up in onCreateView, so results that arrive before it exists are
 * dropped.
 */
package com.dalneno.foregroundpaper.mainbundle.diy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MyDiyActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.widget.DiyRecommendView;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/** The DIY tab. */
public class MainDiyFragment extends BaseFragment {
    private DiyRecommendView recommendView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_main_diy, container, false);
        recommendView = view.findViewById(R.id.diy_recommend_view);
        view.findViewById(R.id.btn_my_diy_works).setOnClickListener(v -> MyDiyActivity.launch(v.getContext()));
        return view;
    }

    @Override
    protected void loadData() {
        // The network call runs off the main thread, and its result is applied back on the UI
        // thread.
        ThreadPool.execute(() -> {
            final DataResult<RecommendItem> result = TemplateWorkApi.getDiyRecommends();
            AppContext.runOnUiThread(() -> {
                // A failed result leaves the current items untouched; the null check covers a view
                // that hasn't been created yet.
                if (result.getStatus().isSuccess() && recommendView != null) {
                    recommendView.setItems(result.items);
                }
            });
        });
    }
}
