/*
 * Drives a RecyclerView whose list mixes Trailer objects with the marker strings "AD" and
 * "EmptyText". getItemViewType classifies each entry, onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder casts the holder back and fills it: trailers get a YouTube
 * thumbnail that opens the video on tap, ad rows load a banner and hide their spinner once it
 * arrives, and empty rows are left as inflated. Every trailer tap logs an analytics event carrying
 * the name given to the constructor.
 */
package com.torvorio.falms.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvorio.falms.R;
import com.torvorio.falms.model.Trailer;

import java.util.List;

public class TrailerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values serve both as the case labels below and as getItemViewType's results, so they
     * must stay distinct.
     */
    public final int VIEW_TYPE_TRAILER = 0;
    public final int VIEW_TYPE_AD = 1;
    public final int VIEW_TYPE_EMPTY = 2;

    private Context context;
    /**
     * Holds Trailer instances and the strings "AD" and "EmptyText"; the list is used as passed,
     * not copied.
     */
    private List<Object> mValues;
    private String name;

    public TrailerRecyclerViewAdapter(Context context,List<Object> items, String name) {
        mValues = items;
        this.context = context;
        this.name = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for a view type outside the three cases.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_TRAILER:
                View trailerView = inflater.inflate(R.layout.trailer_rv_item,
                        parent, false);
                viewHolder = new ViewHolder(trailerView);
                break;
            case VIEW_TYPE_AD:
                View adLayout = inflater.inflate(R.layout.adview_layout,parent,false);
                viewHolder = new AdViewHolder(adLayout);
                break;
            case VIEW_TYPE_EMPTY:
                View emptyView = inflater.inflate(R.layout.empty_layout,parent,false);
                viewHolder = new EmptyViewHolder(emptyView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type came from getItemViewType, so each cast below matches the holder
        // class created for that type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_TRAILER:
                final ViewHolder trailerHolder = (ViewHolder) holder;

                final Trailer trailer = (Trailer) mValues.get(position);


                String ytThumb = "http://img.youtube.com/vi/##/maxresdefault.jpg".replace("##", trailer.getKey());

                // If the thumbnail request fails, the error drawable replaces the grey
                // placeholder.
                Glide.with(context).load(ytThumb).asBitmap().
                        placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.drawable.video_not_available).into(trailerHolder.trailerIV);

                trailerHolder.trailerIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailer.getKey()));
                        // Prefers an installed app handling vnd.youtube; when resolveActivity
                        // finds none, the watch page URL opens instead.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + trailer.getKey()));
                            context.startActivity(youTubeIntent);

                        }
                        // Logs the adapter-wide name, so every trailer in one list reports the
                        // same value.
                        sendAnalytics(name);
                    }
                });


                break;
            case VIEW_TYPE_AD:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // A new ad request is built on each bind, so a recycled ad row loads a fresh
                // banner.
                AdRequest request = new AdRequest.Builder().build();
                adViewHolder.adView.loadAd(request);
                adViewHolder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Only a successful load hides the spinner; no other ad callback is
                        // overridden.
                        adViewHolder.progressView.setVisibility(View.GONE);
                    }
                });
                break;
            case VIEW_TYPE_EMPTY:
                // Nothing is bound for empty rows.
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Trailer entries map to 0, the string "AD" to 1, "EmptyText" to 2, and anything else to
        // -1; an "AD" entry fails the instanceof test and matches the first equals.
        return mValues.get(position) instanceof Trailer ?
                VIEW_TYPE_TRAILER : mValues.get(position).equals("AD") ? VIEW_TYPE_AD : mValues.get(position).equals("EmptyText")
                ? VIEW_TYPE_EMPTY: -1;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView trailerIV;
        public Trailer mItem;

        public ViewHolder(View view) {
            super(view);
            trailerIV = (ImageView) view.findViewById(R.id.youtubeIV);
        }

    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private AdView adView;
        private ContentLoadingProgressBar progressView;

        public AdViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adView);
            progressView = (ContentLoadingProgressBar) v.findViewById(R.id.progressBar);
        }

        public AdView getAdView() {
            return adView;
        }

        public void setAdView(AdView adView) {
            this.adView = adView;
        }

        public ContentLoadingProgressBar getProgressView() {
            return progressView;
        }

        public void setProgressView(ContentLoadingProgressBar progressView) {
            this.progressView = progressView;
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public final TextView emptyText;


        public EmptyViewHolder(View view) {
            super(view);
            emptyText = (TextView) view.findViewById(R.id.emptyText);
        }

    }


    private void sendAnalytics(String name) {

        Answers.getInstance().logCustom(new CustomEvent("EVENT_MOVIE_TRAILER_CLICK")
                .putCustomAttribute("Trailer_Name", name));
    }
}
