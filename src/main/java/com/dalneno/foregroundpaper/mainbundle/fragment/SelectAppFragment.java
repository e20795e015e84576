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

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.controller.ListPresenter;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledApp;

import java.util.List;

/** The list of FPSelectAppActivity. */
public class SelectAppFragment extends BaseFragment implements ListPresenter.ItemsListener {

    private ListPresenter presenter;
    private final AppAdapter adapter = new AppAdapter();
    private TextView emptyView;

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
        list.setAdapter(adapter);
        emptyView = root.findViewById(R.id.tv_select_app_empty);
        presenter.reload();
        return root;
    }

    @Override
    public void onItemsLoaded(List<InstalledApp> apps) {
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.fp_item_select_app, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            InstalledApp app = presenter.getItems().get(position);
            View row = holder.itemView;
            ((ImageView) row.findViewById(R.id.iv_select_app_icon)).setImageDrawable(app.getIcon());
            ((TextView) row.findViewById(R.id.tv_select_app_name)).setText(app.getLabel());
            row.findViewById(R.id.iv_select_app_check).setSelected(app.isSelected());
            row.setAlpha(presenter.canSelect(position) ? 1f : 0.4f);
            row.setOnClickListener(v -> presenter.toggle(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return presenter.getItems().size();
        }
    }
}
