/*
 * Pages through a person's profile images, one full-page ImageView each, loaded at the TMDB w780
 * size. instantiateItem inflates and attaches a page and returns that page view itself as the key,
 * which isViewFromObject matches by identity and destroyItem removes again.
 */
package com.torvorio.falms.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvorio.falms.R;
import com.torvorio.falms.model.Results;

public class PersonImagesPagerAdapter extends PagerAdapter {

    private Context context;
    private Results[] profiles;

    public PersonImagesPagerAdapter(Context context, Results[] profiles) {
        this.context = context;

        // Show at most the first seven profile images
        if (profiles.length >= 7) {
            // Copies indices 0 to 6 into a new array; a shorter input is kept as the same array,
            // not copied.
            this.profiles = new Results[7];

            this.profiles[0] = profiles[0];
            this.profiles[1] = profiles[1];
            this.profiles[2] = profiles[2];
            this.profiles[3] = profiles[3];
            this.profiles[4] = profiles[4];
            this.profiles[5] = profiles[5];
            this.profiles[6] = profiles[6];
        } else {
            this.profiles = profiles;
        }

    }

    @Override
    public int getCount() {
        return profiles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, then attached to the pager explicitly below.
        View itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.profile_item_layout, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        ViewPager viewPager = (ViewPager) container;

        String url = "http://image.tmdb.org/t/p/w780" + profiles[position].getFile_path();

        // Disk caching is off, so a page that is destroyed and recreated loads its image again.
        Glide.with(context).load(url).placeholder(R.color.gray).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().crossFade().into(imageView);

        viewPager.addView(itemView);

        return itemView;

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }
}
