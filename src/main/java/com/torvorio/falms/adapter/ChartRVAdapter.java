/*
 * Shows a list of TimeChart items by name in a RecyclerView, inflating chart_rv_item for each row.
 * Each bind sets a new click listener that captures that row's chart, so a tap reports the tapped
 * view and its TimeChart to the OnListFragmentInteractionListener. The charts list is held by
 * reference and read on every bind and count, so changes to it need a notify call to show.
 */
package com.torvorio.falms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvorio.falms.R;
import com.torvorio.falms.interfaces.OnListFragmentInteractionListener;
import com.torvorio.falms.model.TimeChart;

import java.util.List;

/**
 * A row per chart showing its name; a tap tells the listener the row and its chart.
 */
public class ChartRVAdapter extends RecyclerView.Adapter<ChartRVAdapter.ViewHolder> {

    private final List<TimeChart> charts;
    private final OnListFragmentInteractionListener listener;

    public ChartRVAdapter(List<TimeChart> charts, OnListFragmentInteractionListener listener) {
        this.charts = charts;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimeChart chart = charts.get(position);
        holder.nameTV.setText(chart.getName());
        // Replaced on every bind so that a recycled row reports its current chart, not the one it
        // was first made for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onListFragmentInteraction(view, chart);
            }
        });
    }

    @Override
    public int getItemCount() {
        return charts.size();
    }

    /**
     * Finds nameTV once per holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTV;

        ViewHolder(View view) {
            super(view);
            nameTV = (TextView) view.findViewById(R.id.nameTV);
        }
    }
}
