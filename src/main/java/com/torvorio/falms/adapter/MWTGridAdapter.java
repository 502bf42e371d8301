/*
 * Fills a grid with one cell per post: name, a rating coloured by band, genres, version, a
 * trending arrow and a poster from the TMDB image server. Cells keep a ViewHolder in the view tag,
 * so a recycled cell is re-filled field by field and every visible property has to be set on each
 * bind. setItems swaps the backing list without notifying observers, so the caller refreshes the
 * grid after calling it. The context must be an Activity, because cells are inflated through its
 * layout inflater.
 */
package com.torvorio.falms.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.torvorio.falms.model.Post;
import com.torvorio.falms.util.Utils;

import java.util.List;

public class MWTGridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Post> movieList;
    /**
     * Overwritten on each getView, holding only the holder of the cell currently being bound.
     */
    private ViewHolder holder;

    public MWTGridAdapter(Context context, List<Post> movies) {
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

    public void setItems(List<Post> posts) {
        // No copy is made; getCount and getView read the new list from the next layout pass on.
        this.movieList = posts;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.mwt_movie_grid_item, parent, false);

            holder = new ViewHolder();
            holder.movieIV = (ImageView) convertView.findViewById(R.id.movieIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.movieNameTV);
            holder.movieRatingTV = (TextView) convertView.findViewById(R.id.ratingTV1);
            holder.movieRatingTV2 = (TextView) convertView.findViewById(R.id.ratingTV2);
            holder.versionTV = (TextView) convertView.findViewById(R.id.versionTV);
            holder.durationTV = (TextView) convertView.findViewById(R.id.durationTV);
            holder.voteCountTV = (TextView) convertView.findViewById(R.id.voteCountTV);
            holder.genreTV = (TextView) convertView.findViewById(R.id.genreTV);
            holder.trendIV = (ImageView) convertView.findViewById(R.id.trendIV);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.movieNameTV.setText(movieList.get(position).getName());
        holder.movieRatingTV.setText(movieList.get(position).getRating());
        // Five bands pick one colour for both rating views: at least 9.5, 9.0 up to 9.5, 8.0 up to
        // 9.0, 5.5 up to 8.0, and below 5.5; a value of 9.2 from parseString fails the first test
        // and takes rating_9_0. Both views are recoloured in each band so a recycled cell drops
        // the previous row's colour.
        if (Utils.parseString(movieList.get(position).getRating()) >= 9.5){
            holder.movieRatingTV.setTextColor(ContextCompat.getColor(mContext,R.color.rating_9_5));
            holder.movieRatingTV2.setTextColor(ContextCompat.getColor(mContext,R.color.rating_9_5));
        }  else if (Utils.parseString(movieList.get(position).getRating()) >= 9.0 && Utils.parseString(movieList.get(position).getRating())<9.5){
            holder.movieRatingTV.setTextColor(ContextCompat.getColor(mContext,R.color.rating_9_0));
            holder.movieRatingTV2.setTextColor(ContextCompat.getColor(mContext,R.color.rating_9_0));
        }  else if (Utils.parseString(movieList.get(position).getRating()) >= 8.0 && Utils.parseString(movieList.get(position).getRating())<9.0){
            holder.movieRatingTV.setTextColor(ContextCompat.getColor(mContext,R.color.rating_8_0));
            holder.movieRatingTV2.setTextColor(ContextCompat.getColor(mContext,R.color.rating_8_0));
        }  else if (Utils.parseString(movieList.get(position).getRating()) >= 5.5 && Utils.parseString(movieList.get(position).getRating())<8.0){
            holder.movieRatingTV.setTextColor(ContextCompat.getColor(mContext,R.color.rating_5_5));
            holder.movieRatingTV2.setTextColor(ContextCompat.getColor(mContext,R.color.rating_5_5));
        } else if (Utils.parseString(movieList.get(position).getRating()) < 5.5){
            holder.movieRatingTV.setTextColor(ContextCompat.getColor(mContext,R.color.rating_5_0));
            holder.movieRatingTV2.setTextColor(ContextCompat.getColor(mContext,R.color.rating_5_0));
        }

        holder.genreTV.setText(Utils.getGenreString(movieList.get(position).getGenre()));
        // A null version becomes an empty string so a recycled cell does not keep the previous
        // post's version text.
        if (movieList.get(position).getVersion() != null) {
            holder.versionTV.setText(movieList.get(position).getVersion());
        } else {
            holder.versionTV.setText("");
        }

        // getTrending must not return null here. Only "up" or "down", in any case, show an icon;
        // any other value clears it.
        if(movieList.get(position).getTrending().equalsIgnoreCase("up")){
            holder.trendIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.trendingup));
        } else if (movieList.get(position).getTrending().equalsIgnoreCase("down")){
            holder.trendIV.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.trendingdown));
        } else {
            holder.trendIV.setImageDrawable(null);
        }


        String imgUrl = "http://image.tmdb.org/t/p/w342" + movieList.get(position).getPoster_path();


        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // scrolling back to a cell reuses them instead of fetching again.
        Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.movieIV);

        return convertView;
    }

    static class ViewHolder {

        ImageView movieIV;
        ImageView trendIV;
        TextView movieNameTV;
        TextView movieRatingTV;
        TextView movieRatingTV2;
        TextView versionTV;
        TextView genreTV;
        TextView voteCountTV;
        TextView durationTV;
        LinearLayout layout;

    }
}
