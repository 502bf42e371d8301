/*
 * Fills a grid with one cell per Result, showing its title or name, average vote out of ten, genre
 * names and a poster from the TMDB image server. Cells reuse a ViewHolder kept in the view tag,
 * and setItems replaces the backing list without notifying observers, so the caller refreshes the
 * grid afterwards. The context must be an Activity, since cells are inflated through its layout
 * inflater.
 */
package com.torvorio.falms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvorio.falms.R;
import com.torvorio.falms.model.Result;
import com.torvorio.falms.util.Utils;

import java.util.List;

public class PopularMovieGridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Result> movieList;
    private ViewHolder holder;

    public PopularMovieGridAdapter(Context context, List<Result> movies) {
        this.mContext = context;
        this.movieList = movies;
    }

    @Override
    public int getCount() {
        return movieList.size();
    }

    @Override
    public Object getItem(int position) {
        return movieList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<Result> results) {
        // No copy is made; later changes to the passed list show up in the grid on its next
        // redraw.
        this.movieList = results;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.popular_movie_grid_item, parent, false);

            holder = new ViewHolder();
            holder.movieIV = (ImageView) convertView.findViewById(R.id.movieIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.movieNameTV);
            holder.movieRatingTV = (TextView) convertView.findViewById(R.id.movieRatingTV);
            holder.genreTV = (TextView) convertView.findViewById(R.id.genreTV);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The title wins when it is non-null and non-empty; otherwise the name is shown, even if
        // that is null.
        if (movieList.get(position).getTitle() != null &&
                !movieList.get(position).getTitle().equalsIgnoreCase("")) {
            holder.movieNameTV.setText(movieList.get(position).getTitle());
        } else {
            holder.movieNameTV.setText(movieList.get(position).getName());
        }
        // Appends the scale, so a vote average of 7.5 shows as 7.5/10.
        holder.movieRatingTV.setText(movieList.get(position).getVoteAverage() + "/10");
        holder.genreTV.setText(Utils.getGenreString(movieList.get(position).getGenreIds()));


        String imgUrl = "http://image.tmdb.org/t/p/w342" + movieList.get(position).getPosterPath();


        Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.movieIV);

        return convertView;
    }

    static class ViewHolder {

        ImageView movieIV;
        TextView movieNameTV;
        TextView movieRatingTV;
        TextView genreTV;
        LinearLayout layout;

    }
}
