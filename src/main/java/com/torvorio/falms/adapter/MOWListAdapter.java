/*
 * Fills a list with one row per weekly movie entry, showing its name, two ratings, summary, period
 * and a YouTube thumbnail. getView inflates a row once and keeps its child views in a ViewHolder
 * stored as the view's tag, so a recycled row is only re-filled. Tapping the thumbnail opens the
 * video and logs a custom analytics event with the movie name. The context must be an Activity,
 * because rows are inflated through its layout inflater.
 */
package com.torvorio.falms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torvorio.falms.R;
import com.torvorio.falms.model.WeekMovies;

import java.util.List;

public class MOWListAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound at that
     * moment.
     */
    private ViewHolder holder;
    private Context mContext;
    private List<WeekMovies> weekMovies;

    public MOWListAdapter(Context context, List<WeekMovies> movies) {
        this.mContext = context;
        this.weekMovies = movies;
    }

    @Override
    public int getCount() {
        return weekMovies.size();
    }

    @Override
    public Object getItem(int position) {
        return weekMovies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;
        if (convertView == null) {

            // Throws ClassCastException if the adapter was built with a non-Activity context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.mow_list_item, parent, false);

            holder = new ViewHolder();
            holder.youtubeIV = (ImageView) convertView.findViewById(R.id.youtubeIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.imdbTV = (TextView) convertView.findViewById(R.id.imdbTV);
            holder.rtTV = (TextView) convertView.findViewById(R.id.rtTV);
            holder.summaryTV = (TextView) convertView.findViewById(R.id.summaryTV);

            holder.periodTV = (TextView) convertView.findViewById(R.id.periodTV);
            convertView.setTag(holder);

        } else {
            // A recycled view already carries its holder as tag; every field below is overwritten,
            // so nothing from the row's previous movie survives.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.movieNameTV.setText(weekMovies.get(position).getName());
        holder.imdbTV.setText(weekMovies.get(position).getImdb_rating());
        holder.rtTV.setText(weekMovies.get(position).getRt_rating());
        holder.summaryTV.setText(weekMovies.get(position).getSummary());
        holder.periodTV.setText(weekMovies.get(position).getPeriod());

        String ytThumb = "http://img.youtube.com/vi/##/mqdefault.jpg".replace("##", weekMovies.get(position).getYt_id());


        Glide.with(mContext).load(ytThumb).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.youtubeIV);

        // A new listener is attached on each bind, so a recycled thumbnail opens the video of its
        // current position and not the one it was created for.
        holder.youtubeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + weekMovies.get(position).getYt_id()));
                // resolveActivity returns null when no installed app handles the vnd.youtube
                // scheme; the watch page URL is then opened instead, and the fullscreen extra is
                // only sent on the app path.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    intent.putExtra("force_fullscreen", true);
                    mContext.startActivity(intent);
                } else {
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + weekMovies.get(position).getYt_id()));
                    mContext.startActivity(youTubeIntent);
                }

                // Logged after either branch, once per tap.
                sendAnalytics(weekMovies.get(position).getName());
            }
        });


        return convertView;
    }

    private void sendAnalytics(String name) {

        Answers.getInstance().logCustom(new CustomEvent("EVENT_MOWM_CLICK")
                .putCustomAttribute("Name", name));

    }

    static class ViewHolder {

        ImageView youtubeIV;
        TextView movieNameTV;
        TextView summaryTV;
        TextView periodTV;
        TextView imdbTV;
        TextView rtTV;

    }
}
