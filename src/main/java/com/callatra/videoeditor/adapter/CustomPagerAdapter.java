/*
 * Pages through image paths in a ViewPager. Each page inflates a pager_item and loads its image
 * with Glide, showing the small logo on error. The inflated view itself is the page's key object:
 * isViewFromObject compares it by identity, and destroyItem removes it from the container.
 */
package com.callatra.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.callatra.videoeditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    final Context context;
    ArrayList<String> imagePaths;
    final LayoutInflater inflater;

    public CustomPagerAdapter(final Context context, final ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reporting every page as gone makes the pager destroy and rebuild all pages on
     * notifyDataSetChanged, so setupdateddata shows the new paths instead of the old views.
     */
    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The view is added to the container by hand, so it is inflated without attaching it.
        final View itemView = inflater.inflate(R.layout.pager_item, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        Glide.with(context).load(imagePaths.get(position)).error(R.drawable.ic_small_logo).into(imageView);
        container.addView(itemView);

        return itemView;
    }

    /**
     * Replaces the list reference and triggers a full page rebuild through getItemPosition.
     */
    public void setupdateddata(final ArrayList<String> updateddata) {
        this.imagePaths = updateddata;
        notifyDataSetChanged();

    }

}
