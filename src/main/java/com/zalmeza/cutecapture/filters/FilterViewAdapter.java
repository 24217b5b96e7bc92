/*
 * Lists every PhotoFilter value by name in a RecyclerView, where the adapter position is the index
 * into PhotoFilter.values(). A tap hands that filter to the FilterListener.
 */
package com.zalmeza.cutecapture.filters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeza.cutecapture.R;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Adapter for the filter strip; its only state is the listener and the list of filters.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {

    /**
     * Set once by the constructor; each tap calls it directly.
     */
    private FilterListener mFilterListener;
    /**
     * Taken from PhotoFilter.values(), so the declaration order of the enum decides which filter
     * sits at each adapter position.
     */
    private PhotoFilter[] filters = PhotoFilter.values();

    public FilterViewAdapter(FilterListener filterListener) {
        this.mFilterListener = filterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The label is the enum constant's name() as declared, not a translated string.
        holder.txtFilterName.setText(filters[position].name());
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilterName;

        ViewHolder(View itemView) {
            super(itemView);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the index of the tapped row, so position 2 hands
                    // over PhotoFilter.values()[2], as filterRowHandsItsFilterToPhotoEditor
                    // checks.
                    mFilterListener.onFilterSelected(filters[getLayoutPosition()]);
                }
            });
        }
    }
}
