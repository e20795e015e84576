/*
 * Keeps one selected index over parallel label and value arrays. select sets it from a value and a
 * tap sets it from the tapped position; every change rebinds all chips so only the selected one
 * shows as selected.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.spinner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The tags of a tag panel as a row of chips. */
public class TagPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(String value);
    }

    /**
     * The two arrays are indexed together, so values needs at least as many entries as labels.
     */
    private final String[] labels;
    private final String[] values;
    private int selected;
    private OnItemSelectedListener listener;

    public TagPanelAdapter(String[] labels, String[] values) {
        this.labels = labels;
        this.values = values;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * No match leaves the first tag selected, and with duplicate values the last match wins. This
     * does not call the listener.
     */
    public void select(String value) {
        selected = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                selected = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_panel_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        chip.setText(labels[position]);
        chip.setSelected(position == selected);
        chip.setOnClickListener(v -> {
            // Reads the position at tap time because the bound position may be outdated.
            // NO_POSITION means the holder is mid-update, so the tap is dropped; tapping the
            // current tag does nothing.
            int index = holder.getAdapterPosition();
            if (index != selected && index != RecyclerView.NO_POSITION) {
                selected = index;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(values[index]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }
}
