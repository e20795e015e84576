/*
 * Renders a list of installed apps whose loading and selection rules live in a ListPresenter. The
 * fragment registers as the presenter's listener and draws each app's icon, label and check mark,
 * dimming apps the presenter says cannot be selected. Taps are forwarded to the presenter by
 * position. setListPresenter must run before onCreateView, because view creation and every bind
 * call the presenter.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.controller.ListPresenter;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledApp;

import java.util.List;

/** The list of FPSelectAppActivity. */
public class SelectAppFragment extends BaseFragment implements ListPresenter.ItemsListener {

    private ListPresenter presenter;
    private EnhanceRecyclerAdapter<InstalledApp> adapter;
    private TextView emptyView;

    /**
     * Registers this fragment for onItemsLoaded as well as storing the presenter.
     */
    public void setListPresenter(ListPresenter presenter) {
        this.presenter = presenter;
        presenter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fp_fragment_select_app, container, false);
        RecyclerView list = root.findViewById(R.id.rv_select_app);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EnhanceRecyclerAdapter<InstalledApp>(getContext(), R.layout.fp_item_select_app) {
            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                InstalledApp app = getItem(position);
                ((ImageView) holder.getView(R.id.iv_select_app_icon)).setImageDrawable(app.getIcon());
                holder.setText(R.id.tv_select_app_name, app.getLabel());
                holder.setSelected(R.id.iv_select_app_check, app.isSelected());
                // Apps that cannot be selected are only dimmed to 0.4 alpha; taps on them still
                // reach presenter.toggle.
                holder.itemView.setAlpha(presenter.canSelect(position) ? 1f : 0.4f);
            }
        };
        adapter.setOnItemClickListener((parent, view, position, viewType) -> presenter.toggle(position));
        list.setAdapter(adapter);
        emptyView = root.findViewById(R.id.tv_select_app_empty);
        // Called after the adapter and emptyView are assigned, because onItemsLoaded uses both and
        // the presenter might answer right away.
        presenter.reload();
        return root;
    }

    @Override
    public void onItemsLoaded(List<InstalledApp> apps) {
        adapter.setData(apps);
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
