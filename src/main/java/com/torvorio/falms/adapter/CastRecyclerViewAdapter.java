/*
 * Binds a mixed list of Cast objects and placeholder objects to a RecyclerView. getItemViewType
 * picks the layout by type, so anything that is not a Cast gets the empty layout;
 * onCreateViewHolder inflates per type, and onBindViewHolder fills only cast rows, loading the
 * photo with Glide and setting a click listener that passes the tapped view and its Cast to the
 * listener. The list is held by reference, so its owner must notify the adapter after changing it.
 */
package com.torvorio.falms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvorio.falms.R;
import com.torvorio.falms.interfaces.OnListFragmentInteractionListener;
import com.torvorio.falms.model.Cast;

import java.util.List;

/**
 * Rows of Cast entries, or the one "EmptyText" row; a tap on a cast row tells the listener the row
 * and its Cast.
 */
public class CastRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CAST = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private final Context context;
    /**
     * Typed as Object so that a non-Cast item can stand for the empty state in the same list;
     * every non-Cast object maps to VIEW_TYPE_EMPTY.
     */
    private final List<Object> items;
    private final OnListFragmentInteractionListener listener;

    public CastRecyclerViewAdapter(Context context, List<Object> items, OnListFragmentInteractionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Cast ? VIEW_TYPE_CAST : VIEW_TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_CAST) {
            return new CastHolder(inflater.inflate(R.layout.cast_rv_item, parent, false));
        }
        // The empty row has no fields to fill, so an anonymous subclass of the abstract ViewHolder
        // is enough, and onBindViewHolder leaves it untouched.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.empty_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CastHolder) {
            final CastHolder castHolder = (CastHolder) holder;
            // Final so that the click listener made below captures this row's item; the listener
            // is set again on every bind, so a recycled holder never reports the Cast it showed
            // before.
            final Cast cast = (Cast) items.get(position);
            castHolder.nameTV.setText(cast.getName());
            castHolder.characterTV.setText(cast.getCharacter());
            // The profile path is appended to a fixed w185 image prefix, the image is cached on
            // disk, and the placeholder colour shows until it loads.
            Glide.with(context).load("http://image.tmdb.org/t/p/w185" + cast.getProfilePath())
                    .placeholder(R.color.photo_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into(castHolder.castIV);
            castHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onListFragmentInteraction(view, cast);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per holder, so binding does not search the view tree each time
     * a row is reused.
     */
    static class CastHolder extends RecyclerView.ViewHolder {
        final ImageView castIV;
        final TextView nameTV;
        final TextView characterTV;

        CastHolder(View view) {
            super(view);
            castIV = (ImageView) view.findViewById(R.id.castIV);
            nameTV = (TextView) view.findViewById(R.id.nameTV);
            characterTV = (TextView) view.findViewById(R.id.characterTV);
        }
    }
}
